package app.feed.widget.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for media pages: a tap is reported with where it landed (view coordinates), a
 * double tap and a long press without. A pager around the view still takes swipes through its own
 * touch interception.
 */
public final class TouchGestureDetector implements View.OnTouchListener {

    public interface Callback {
        void onSingleTapUp(int x, int y);

        void onDoubleTap();

        void onLongPress();
    }

    private final GestureDetector detector;

    public TouchGestureDetector(Context context, final Callback callback) {
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                callback.onSingleTapUp((int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                callback.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                callback.onLongPress();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
