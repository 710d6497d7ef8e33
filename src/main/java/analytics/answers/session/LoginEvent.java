/*
 * Event whose type is "login", with chainable setters that store method and success as predefined
 * attributes; success is stored as the string "true" or "false".
 */
package analytics.answers.session;

public class LoginEvent extends CustomEventBase<LoginEvent> {

    @Override
    public String getEventType() {
        return "login";
    }

    public LoginEvent putMethod(String method) {
        predefinedAttributes.put("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        predefinedAttributes.put("success", Boolean.toString(success));
        return this;
    }
}
