// Stand-in for KingJA's SwitchMultiButton (com.kingja.switchbutton, not served; the app names it
// under lib.kingja.switchbutton): a row of equal tabs with one selected, drawn as a rounded
// outline in the accent colour with the selected tab filled. The tabs' texts come from the
// layout's app:switchTabs (a string array) or from setText.
package lib.kingja.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.talribex.instaclip.R;

/**
 * Draws equal tabs, 64 dp wide and 32 dp high by default, in the theme's accent colour, and
 * selects the tab under a finger lifted with ACTION_UP, calling the listener only when the tab
 * changes. From the layout this stub reads only app:switchTabs; the library's other attributes,
 * such as its selected colour, stroke width and stroke radius, are ignored here.
 */
public class SwitchMultiButton extends View {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private String[] tabTexts = {"L", "R"};
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public SwitchMultiButton(Context context) {
        this(context, null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        int accent = accentColor(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(accent);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(accent);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchMultiButton);
        CharSequence[] tabs = a.getTextArray(R.styleable.SwitchMultiButton_switchTabs);
        a.recycle();
        if (tabs != null) {
            String[] texts = new String[tabs.length];
            for (int i = 0; i < tabs.length; i++) texts[i] = tabs[i].toString();
            setText(texts);
        }
    }

    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return Color.DKGRAY;
    }

    /** The tab labels, one tab each. */
    public SwitchMultiButton setText(String... texts) {
        if (texts != null && texts.length > 1) {
            tabTexts = texts;
            if (selectedTab >= texts.length) {
                selectedTab = 0;
            }
            requestLayout();
            invalidate();
        }
        return this;
    }

    /** Selects a tab without telling the listener. */
    public SwitchMultiButton setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
        invalidate();
        return this;
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (tabTexts.length * 64 * density), widthMeasureSpec);
        int height = resolveSize((int) (32 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokePaint.getStrokeWidth() / 2;
        float width = getWidth() - 2 * half;
        float tabWidth = width / tabTexts.length;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, strokePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < tabTexts.length; i++) {
            float left = half + i * tabWidth;
            if (i == selectedTab) {
                rect.set(left, half, left + tabWidth, getHeight() - half);
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(fillPaint.getColor());
            }
            if (i > 0) {
                canvas.drawLine(left, half, left, getHeight() - half, strokePaint);
            }
            canvas.drawText(tabTexts[i], left + tabWidth / 2, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) tabTexts.length));
            index = Math.max(0, Math.min(tabTexts.length - 1, index));
            if (index != selectedTab) {
                selectedTab = index;
                invalidate();
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitch(index, tabTexts[index]);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
