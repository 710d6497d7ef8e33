package analytics.answers.session;

/**
 * Event for sharing content.
 */
public class ShareEvent extends CustomEventBase<ShareEvent> {

    /**
     * The fixed type key reported for every share event of this class.
     */
    @Override
    public String getEventType() {
        return "share";
    }
}
