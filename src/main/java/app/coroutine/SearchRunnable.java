/*
 * Holds one query from construction and, when run, passes it to SearchFragment.runSearch.
 */
package app.coroutine;

public final class SearchRunnable implements Runnable {
    public final SearchFragment owner;
    public final String query;

    public SearchRunnable(SearchFragment searchFragment, String str) {
        this.owner = searchFragment;
        this.query = str;
    }

    @Override
    public final void run() {
        this.owner.runSearch(this.query);
    }
}
