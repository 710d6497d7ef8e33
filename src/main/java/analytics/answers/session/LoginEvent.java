package analytics.answers.session;

/**
 * Event builder whose type name is always the string "login".
 */
public class LoginEvent extends CustomEventBase<LoginEvent> {

    @Override
    public String getEventType() {
        return "login";
    }
}
