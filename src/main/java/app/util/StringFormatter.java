package app.util;

import app.feed.menu.TextFormatter;

/**
 * Small string-building helpers the app calls from many places.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /** A new builder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder().append(start);
    }

    /** The same as {@link #builder(String)}. */
    public static StringBuilder builderOf(String start) {
        return builder(start);
    }

    /** Appends both texts to the builder and returns the whole text. */
    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the number to the builder and adds the whole text to the form under the name. */
    public static void appendAndAdd(StringBuilder builder, int value, okhttp3.FormBody.Builder form, String name) {
        form.add(name, builder.append(value).toString());
    }

    public static String formatTimeAgo(long now, long timestamp, boolean inMillis) {
        return TextFormatter.formatTimeAgo(now, timestamp, inMillis);
    }
}
