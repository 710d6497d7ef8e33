// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not served): a row of dots,
// one per page, with the current page's dot in the selected colour; it follows a ViewPager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private int count;
    private int selection;
    private int radius;
    private int padding;
    private int selectedColor = 0xFF5C6BC0;
    private int unselectedColor = 0x508E8E8E;
    private boolean interactiveAnimation;
    private AnimationType animationType = AnimationType.NONE;
    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (6 * density);
        padding = (int) (8 * density);
    }

    public void setCount(int count) {
        if (count >= 0 && this.count != count) {
            this.count = count;
            if (selection >= count) {
                selection = Math.max(0, count - 1);
            }
            requestLayout();
            invalidate();
        }
    }

    public int getCount() {
        return count;
    }

    public void setSelection(int selection) {
        if (selection >= 0 && selection < count) {
            this.selection = selection;
            invalidate();
        }
    }

    public void setRadius(int radiusPx) {
        this.radius = Math.max(0, radiusPx);
        requestLayout();
        invalidate();
    }

    /** Space between dots, in pixels. */
    public void setPadding(int paddingPx) {
        this.padding = Math.max(0, paddingPx);
        requestLayout();
        invalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        this.unselectedColor = color;
        invalidate();
    }

    /**
     * The interactive flag and the animation type are only stored in this stub, so the selected
     * dot changes at once, unlike PageIndicatorView, which animates the change in the chosen
     * style.
     */
    public void setInteractiveAnimation(boolean interactiveAnimation) {
        this.interactiveAnimation = interactiveAnimation;
    }

    public void setAnimationType(AnimationType type) {
        this.animationType = type == null ? AnimationType.NONE : type;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            if (pager.getAdapter() != null) {
                setCount(pager.getAdapter().getCount());
            }
            setSelection(pager.getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = radius * 2;
        int width = count <= 0 ? 0 : count * diameter + (count - 1) * padding;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + radius + i * (radius * 2 + padding);
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    /**
     * Empty here, so the dot moves only in onPageSelected, unlike the library, which with
     * interactive animation moves it along as the pager scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() != count) {
            setCount(viewPager.getAdapter().getCount());
        }
        setSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
