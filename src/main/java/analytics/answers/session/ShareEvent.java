/*
 * Predefined event with the type string share, whose chainable setters put method, content name,
 * content type and content id into predefinedAttributes.
 */
package analytics.answers.session;

/**
 * Event for sharing content.
 */
public class ShareEvent extends CustomEventBase<ShareEvent> {

    @Override
    public String getEventType() {
        return "share";
    }

    public ShareEvent putMethod(String method) {
        // Each setter returns this, so calls chain, as in new
        // ShareEvent().putMethod(m).putContentId(id).
        predefinedAttributes.put("method", method);
        return this;
    }

    public ShareEvent putContentName(String contentName) {
        predefinedAttributes.put("contentName", contentName);
        return this;
    }

    public ShareEvent putContentType(String contentType) {
        predefinedAttributes.put("contentType", contentType);
        return this;
    }

    public ShareEvent putContentId(String contentId) {
        predefinedAttributes.put("contentId", contentId);
        return this;
    }
}
