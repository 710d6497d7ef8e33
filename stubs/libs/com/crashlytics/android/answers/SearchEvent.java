/* Stand-in for Answers' SearchEvent (com.crashlytics.android.answers), which no registry serves:
   it keeps the query so the event is complete, and Answers drops it. */
package com.crashlytics.android.answers;

public class SearchEvent {
    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }
}
