package app.coroutine;

public final class RefreshRunnable implements Runnable {

    public final BasePostActivity activity;

    public RefreshRunnable(BasePostActivity basePostActivity) {
        this.activity = basePostActivity;
    }

    @Override
    public final void run() {
        // Clears the adapter's loading state, with both flags false.
        this.activity.getAdapter().setLoading(false, false);
    }
}
