package app.feed.card;

import android.view.View;
import android.widget.TextView;

import com.talribex.instaclip.R;

import app.coroutine.BaseSimpleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginPromptHolder extends BaseContentHolder {
    /**
     * When emailNotVerified is set, the card offers only the verification action. Otherwise it
     * links to login and sign-up.
     */
    public LoginPromptHolder(View view, BaseSimpleActivity baseSimpleActivity, boolean emailNotVerified, Function1<? super Unit, Unit> callback) {
        super(view);
        TextView textView = (TextView) view.findViewById(R.id.tvLogin);
        TextView textView2 = (TextView) view.findViewById(R.id.tvSignUp);
        if (emailNotVerified) {
            ((TextView) view.findViewById(R.id.textView1)).setText(R.string.email_verify);
            textView.setText(R.string.auth_email);
            textView.setOnClickListener(new SubmitClickListener(baseSimpleActivity, callback));
            ((TextView) view.findViewById(R.id.textView2)).setVisibility(8);
            textView2.setVisibility(8);
            return;
        }
        textView.setOnClickListener(AuthNavigationListener.LOGIN);
        textView2.setOnClickListener(AuthNavigationListener.SIGNUP);
    }

    @Override
    public void bind() {
    }
}
