package app.feed.menu;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView built in code (no layout attributes) for the full-screen video page. It takes focus so
 * the page's player receives key and touch input as soon as it is added.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
