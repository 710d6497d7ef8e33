package app.main.core.ui.widget.autolink;

/**
 * One link found in a text: its span [start, end), the matched text and the link mode that found
 * it (1 hashtag, 2 mention, 3 custom/web, 4 phone, 5 email, 6 custom words).
 */
public class LinkMatch {
    public final int start;
    public final int end;
    public final String text;
    public final byte mode;

    public LinkMatch(int start, int end, String text, byte mode) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.mode = mode;
    }
}
