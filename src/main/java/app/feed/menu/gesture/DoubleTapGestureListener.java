package app.feed.menu.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells single taps, double taps and long presses apart and reports them to
 * a DialogCallback.
 */
public final class DoubleTapGestureListener implements View.OnTouchListener {

    /**
     * What a media view does on each gesture. onLongPress returns whether it handled the press.
     */
    public interface DialogCallback {
        void onSingleTap();

        void onDoubleTap();

        boolean onLongPress();
    }

    private final GestureDetector detector;

    public DoubleTapGestureListener(Context context, final DialogCallback callback) {
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the rest of the gesture reach this listener.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                callback.onSingleTap();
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
