/*
 * Callback that forwards to MainActivity.onBackPressed through the fragment's getMainActivity.
 * When that returns null, nothing happens. The Unit argument is ignored and Unit is returned.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MainBackPressAction extends Lambda<Unit> implements Function1<Unit, Unit> {

    public final PostFragment fragment;

    public MainBackPressAction(PostFragment postFragment) {
        super(1);
        this.fragment = postFragment;
    }

    @Override
    public Unit invoke(Unit obj) {
        Unit unit = obj;
        MainActivity mainActivity = this.fragment.getMainActivity();
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
