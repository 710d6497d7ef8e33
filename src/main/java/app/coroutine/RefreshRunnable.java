package app.coroutine;

public final class RefreshRunnable implements Runnable {

    public final BasePostActivity activity;

    public RefreshRunnable(BasePostActivity basePostActivity) {
        this.activity = basePostActivity;
    }

    @Override
    public final void run() {
        // Refreshes the playing row (payload 3), with both flags false.
        this.activity.getAdapter().stopCurrent(false, false);
    }
}
