/*
 * Predefined event with the type string signUp, whose chainable setters record the sign-up method
 * and its success.
 */
package analytics.answers.session;

/**
 * Event for user sign ups.
 */
public class SignUpEvent extends CustomEventBase<SignUpEvent> {
    @Override
    public String getEventType() {
        return "signUp";
    }

    public SignUpEvent putMethod(String method) {
        predefinedAttributes.put("method", method);
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        // The boolean is stored as the text true or false.
        predefinedAttributes.put("success", Boolean.toString(success));
        return this;
    }
}
