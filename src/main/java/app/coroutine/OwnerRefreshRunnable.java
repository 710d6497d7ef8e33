package app.coroutine;

/**
 * Posted callback that refreshes the owner's fragment later, when it runs.
 */
public final class OwnerRefreshRunnable implements Runnable {
    public final FragmentTask owner;

    public OwnerRefreshRunnable(FragmentTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Refresh only while the fragment is still attached.
        if (owner.this$0.m() != null) {
            owner.this$0.refresh();
        }
    }
}
