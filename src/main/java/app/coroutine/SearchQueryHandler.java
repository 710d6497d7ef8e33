/*
 * Runs when a search query is submitted. It hides the keyboard if the fragment has an activity,
 * schedules the search on SearchFragment with true, and logs the query to Answers as a search
 * event.
 */
package app.coroutine;

import app.util.KeyboardUtil;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SearchQueryHandler extends Lambda implements Function1 {
    public final SearchFragment owner;

    public SearchQueryHandler(SearchFragment searchFragment) {
        super(1);
        this.owner = searchFragment;
    }

    @Override
    public Object invoke(Object obj) {
        String str = (String) obj;
        // The keyboard is hidden only when getActivity() is non-null.
        if (this.owner.getActivity() != null) {
            KeyboardUtil.hideKeyboard(this.owner.getActivity());
        }
        // The search is scheduled before analytics run, so a failure below does not stop it.
        this.owner.scheduleSearch(str, true);
        Answers analytics = Answers.getInstance();
        SearchEvent searchEvent = new SearchEvent();
        searchEvent.putQuery(str);
        if (analytics == null) {
            // A null Answers instance throws NullPointerException after the search was already
            // scheduled.
            throw null;
        }
        analytics.logSearch(searchEvent);
        return Unit.INSTANCE;
    }
}
