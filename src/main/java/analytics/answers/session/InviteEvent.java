/*
 * Event whose type is "invite", carrying only the inherited custom attributes.
 */
package analytics.answers.session;

public class InviteEvent extends CustomEventBase<InviteEvent> {

    @Override
    public String getEventType() {
        return "invite";
    }
}
