package app.main.core.ui.widget.autolink;

/**
 * Regular expressions of the phone and email link modes.
 */
public final class LinkPatterns {
    public static final String PHONE_PATTERN =
            "(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])";

    public static final String EMAIL_PATTERN =
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";

    private LinkPatterns() {
    }
}
