package app.main.core.ui.widget.autolink;

/**
 * Event sent on the app's event bus when a link in an AutoLinkTextView is tapped: the link's text
 * and its mode.
 */
public class LinkClick {
    public final String text;
    public final byte mode;

    public LinkClick(String text, byte mode) {
        this.text = text;
        this.mode = mode;
    }
}
