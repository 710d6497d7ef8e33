/*
 * Moves a view with the finger, either freely or with its center kept inside a bounds view. A
 * touch that stays within the touch slop counts as a tap and, when clickOnTap is set, clicks the
 * view. Once the finger passes the slop, the delete target appears and the listener hears
 * onDragStarted; each later move repositions the view through moveTo. On ACTION_UP or
 * ACTION_CANCEL, endDrag hides the target, removes the view if it was dropped on the target, and
 * reports onDragEnded.
 */
package app.feed.touch;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Moves the touched view with the finger inside its parent. A touch that does not move past the
 * touch slop is a tap and, when taps are passed on, clicks the view.
 */
public final class DragTouchListener implements View.OnTouchListener {

    /** Told when a drag starts and ends. */
    public interface DragListener {
        void onDragStarted(View view);

        void onDragEnded(View view);
    }

    /** Dropping a view on this one removes it from the parent; null for no such target. */
    private final View deleteView;
    private final ViewGroup parentView;
    /** When not null, the dragged view's center is kept over this view (the picture). */
    private final View boundsView;
    private final boolean clickOnTap;
    private final DragListener listener;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; offsets are measured from these, so
     * moving the view does not shift the reference point.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's position in its parent at ACTION_DOWN; each move places it at this position plus
     * the finger's offset.
     */
    private float startX;
    private float startY;
    /**
     * Set once the slop is passed and cleared by endDrag; while it is false, ACTION_UP counts as a
     * tap.
     */
    private boolean dragging;

    public DragTouchListener(View deleteView, ViewGroup parentView, View boundsView,
                             boolean clickOnTap, DragListener listener) {
        this.deleteView = deleteView;
        this.parentView = parentView;
        this.boundsView = boundsView;
        this.clickOnTap = clickOnTap;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                dragging = false;
                // Consuming the down event is what lets the later MOVE and UP events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging) {
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // Squared distances avoid a square root: with a slop of 8 px, a move of dx 3
                    // and dy 4 gives 25, which is under 64, so it is still a tap.
                    if (dx * dx + dy * dy < slop * slop) {
                        return true;
                    }
                    dragging = true;
                    if (deleteView != null) {
                        deleteView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onDragStarted(view);
                    }
                }
                moveTo(view, startX + dx, startY + dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (clickOnTap) {
                        view.performClick();
                    }
                    return true;
                }
                // isOver runs before endDrag because endDrag hides the target, and a hidden target
                // never matches.
                endDrag(view, isOver(deleteView, event.getRawX(), event.getRawY()));
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag ends without deleting the view.
                    endDrag(view, false);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(View view, float x, float y) {
        if (boundsView != null) {
            // Bounds of the picture in the parent's coordinates.
            Rect bounds = new Rect();
            boundsView.getDrawingRect(bounds);
            parentView.offsetDescendantRectToMyCoords(boundsView, bounds);
            float halfWidth = view.getWidth() / 2f;
            float halfHeight = view.getHeight() / 2f;
            // With bounds 100 to 500 and a 60 px wide view, x is held between 70 and 470 so the
            // center stays between 100 and 500; an x of 20 becomes 70.
            x = Math.max(bounds.left - halfWidth, Math.min(bounds.right - halfWidth, x));
            y = Math.max(bounds.top - halfHeight, Math.min(bounds.bottom - halfHeight, y));
        }
        view.setX(x);
        view.setY(y);
    }

    private void endDrag(View view, boolean delete) {
        dragging = false;
        if (deleteView != null) {
            deleteView.setVisibility(View.GONE);
        }
        if (delete) {
            // The listener is still told about the view after it leaves the parent.
            parentView.removeView(view);
        }
        if (listener != null) {
            listener.onDragEnded(view);
        }
    }

    /**
     * The edges count as inside; a null or non-visible target never matches.
     */
    private static boolean isOver(View target, float rawX, float rawY) {
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + target.getWidth()
                && rawY >= location[1] && rawY <= location[1] + target.getHeight();
    }
}
