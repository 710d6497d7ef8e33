/*
 * A loading dialog built through Companion.create, which records whether it is cancelable and
 * which Listener to use. When both a positive timeout in seconds and a listener are given, create
 * posts a TimeoutTask on a new Handler. The task calls the listener's onLoaded and clears the
 * handler fields. onDestroy removes a task that is still pending, and releasing the back key
 * reports onCancelled to the listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talribex.instaclip.R;

public final class LoadingDialog extends BaseDialogFragment {

    /**
     * Two names for the same Companion instance.
     */
    public static final Companion Companion = new Companion(null);
    public static final Companion COMPANION = Companion;

    /**
     * Read in onCreateDialog, so it must be set before the dialog is created; create sets it.
     */
    public boolean cancelable = true;
    public Listener listener;
    public Handler timeoutHandler;
    public Runnable timeoutTask;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key listener is attached only if a listener exists when the dialog is created. If
        // none exists at that point, a listener added later by setListener gets no back-key calls.
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        Listener l = LoadingDialog.this.listener;
        if (l != null) {
            onCreateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Only the back key's release calls onCancelled, so one press calls it once.
                    // Returning false still lets back cancel a cancelable dialog.
                    if (i != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                        return false;
                    }
                    Listener l = LoadingDialog.this.listener;
                    if (l != null) {
                        l.onCancelled();
                    }
                    return false;
                }
            });
        }
        // The fragment flag is the one DialogFragment copies onto the dialog created here.
        // getDialog is still null while this method runs.
        boolean z = cancelable;
        this.setCancelable(z);
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCancelable(z);
        }
        // Touching outside never dismisses, whatever the cancelable flag; onStart sets this again.
        onCreateDialog.setCanceledOnTouchOutside(false);
        Window window = onCreateDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.windowAnimations = R.style.DefaultDialogAnimation;
            }
        }
        return onCreateDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a timeout that is still pending, so the listener is not called after the
        // fragment is destroyed.
        Handler handler = timeoutHandler;
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        timeoutHandler = null;
        timeoutTask  = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Colour 0 makes the window background transparent, so only the inflated layout is
                // drawn.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStarted() {
    }

    /**
     * A cancelable dialog with no listener and no timeout.
     */
    public static LoadingDialog create() {
        return Companion.create(null, true, 0);
    }

    /**
     * Without a timeout, the listener only ever receives onCancelled from the back key.
     */
    public static LoadingDialog create(Listener listener, boolean cancelable) {
        return Companion.create(listener, cancelable, 0);
    }

    /**
     * Same as Companion.create: a positive timeout arms only when listener is non-null.
     */
    public static LoadingDialog newInstance(Listener listener, boolean cancelable, int timeout) {
        return Companion.create(listener, cancelable, timeout);
    }

    /**
     * Sets a listener that hears only the timeout: when the timeout task runs, the dialog closes
     * and the listener's onTimeout is called.
     */
    public final void setListener(final LoadingListener loadingListener) {
        this.listener = new Listener() {
            @Override
            public void onLoaded(LoadingDialog loadingDialog) {
                loadingDialog.dismissAllowingStateLoss();
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the
                // host has saved its state. onTimeout runs after the dismiss request.
                loadingListener.onTimeout();
            }

            @Override
            public void onCancelled() {
            }
        };
    }

    /**
     * onDestroy calls removeCallbacks on this handler with this task, so set both together.
     */
    public final void setTimeoutTask(Runnable timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    public final void setTimeoutHandler(Handler timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public interface Listener {
        void onLoaded(LoadingDialog loadingDialog);

        void onCancelled();
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }

        /**
         * Fills in defaults from the bit mask i2: bit 1 clears listener, bit 2 forces cancelable,
         * bit 4 zeroes the timeout. With i2 = 6, the listener is kept, z becomes true and i
         * becomes 0.
         */
        public static LoadingDialog newInstance(Companion dialog, Listener listener, boolean z, int i, int i2) {
            if ((i2 & 1) != 0) {
                listener = null;
            }
            if ((i2 & 2) != 0) {
                z = true;
            }
            if ((i2 & 4) != 0) {
                i = 0;
            }
            return dialog.create(listener, z, i);
        }

        // timeout is in seconds; the listener is told once it runs out
        public final LoadingDialog create(Listener listener, boolean cancelable, int timeout) {
            LoadingDialog dialog = new LoadingDialog();
            dialog.cancelable = cancelable;
            dialog.listener = listener;
            // A timeout of 3 posts the task 3000 ms after create, not after show. new Handler()
            // uses the calling thread's looper, so create must run on a looper thread such as the
            // main thread. Without a listener or a positive timeout, nothing is posted.
            if (timeout > 0 && listener != null) {
                dialog.timeoutTask = new TimeoutTask(dialog);
                Handler handler = new Handler();
                dialog.timeoutHandler = handler;
                handler.postDelayed(dialog.timeoutTask, (long) (timeout * 1000));
            }
            return dialog;
        }
    }

    /**
     * Posted only when create received a listener, which run then calls directly.
     */
    public static final class TimeoutTask implements Runnable {
        public final LoadingDialog dialog;

        public TimeoutTask(LoadingDialog loadingDialog) {
            this.dialog = loadingDialog;
        }

        @Override
        public final void run() {
            LoadingDialog animate = dialog;
            dialog.listener.onLoaded(animate);
            // Clearing the fields afterwards turns a later onDestroy into a no-op.
            dialog.timeoutHandler = null;
            dialog.timeoutTask = null;

        }
    }
}
