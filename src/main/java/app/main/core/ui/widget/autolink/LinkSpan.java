package app.main.core.ui.widget.autolink;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable link drawn in its own colour without an underline; while pressed it gets the
 * background colour, as a rounded highlight when rect is set.
 */
public abstract class LinkSpan extends ClickableSpan {
    public final int textColor;
    public final int pressedBackgroundColor;
    public final boolean rect;
    public boolean pressed;

    public LinkSpan(int textColor, int pressedBackgroundColor, boolean rect) {
        this.textColor = textColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.rect = rect;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(textColor);
        paint.bgColor = pressed ? pressedBackgroundColor : 0;
        paint.setUnderlineText(false);
    }
}
