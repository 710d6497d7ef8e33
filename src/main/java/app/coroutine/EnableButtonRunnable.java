/*
 * Re-enables the fragment's like button when run, and changes nothing else.
 */
package app.coroutine;

public final class EnableButtonRunnable implements Runnable {

    public final PostFragment fragment;

    public EnableButtonRunnable(PostFragment postFragment) {
        this.fragment = postFragment;
    }

    @Override
    public final void run() {
        this.fragment.likeButton.setEnabled(true);
    }
}
