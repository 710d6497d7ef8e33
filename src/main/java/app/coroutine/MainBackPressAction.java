package app.coroutine;

import com.talribex.instaclip.ui.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainBackPressAction extends Lambda implements Function1 {

    public final PostFragment fragment;

    public MainBackPressAction(PostFragment postFragment) {
        super(1);
        this.fragment = postFragment;
    }

    @Override
    public Object invoke(Object obj) {
        Unit unit = (Unit) obj;
        // When getMainActivity gives null, nothing happens. Otherwise the activity's normal back
        // handling runs.
        MainActivity mainActivity = PostFragment.getMainActivity(this.fragment);
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
