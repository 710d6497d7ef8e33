/*
 * Follows one pressed LinkSpan through a touch gesture. On ACTION_DOWN, findSpan turns the touch
 * point into a text offset, and the span found there is marked pressed and its text range
 * selected. A move onto anything other than that span releases it and clears the selection. Every
 * other action ends the gesture and clicks the span only on ACTION_UP. The pressed span lives in a
 * field between calls, so one instance tracks one gesture at a time.
 */
package app.main.core.ui.widget.autolink;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method shared by all AutoLinkTextViews: it marks the link under the finger as pressed
 * and clicks it when the finger lifts on it.
 */
public class LinkTouchHandler extends LinkMovementMethod {
    public static LinkTouchHandler instance;

    /**
     * The span pressed since the last ACTION_DOWN, or null; it is kept across calls so that MOVE
     * and UP events can see it.
     */
    private LinkSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        // getAction keeps the pointer-index bits, so a second finger's POINTER_DOWN (for example
        // 0x105) matches neither DOWN nor MOVE and falls to the last branch, which releases the
        // link without a click.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            LinkSpan touched = findSpan(textView, spannable, event);
            // Once released, the link stays released even if the finger comes back, because only
            // ACTION_DOWN sets pressedSpan.
            if (pressedSpan != null && touched != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // ACTION_CANCEL and other actions only release the link; a click needs a lift.
                if (action == MotionEvent.ACTION_UP) {
                    pressedSpan.onClick(textView);
                }
                pressedSpan = null;
            }
            Selection.removeSelection(spannable);
        }
        // Returning true for every action keeps the rest of the gesture coming here, even when no
        // link was hit.
        return true;
    }

    private LinkSpan findSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Moves the touch point into layout coordinates: for example, x 50 with total left padding
        // 16 and scrollX 0 gives 34.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        // The layout is null until the view has been laid out, and then no link can be hit.
        if (textView.getLayout() == null) {
            return null;
        }
        int line = textView.getLayout().getLineForVertical(y);
        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
        LinkSpan[] spans = spannable.getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
