package app.coroutine;

import app.util.KeyboardUtil;
import analytics.answers.session.b;
import analytics.answers.session.d0_2;
import analytics.answers.session.g0_2;
import analytics.answers.session.z_2;

public final class SearchQueryHandler extends e0.p.b.f implements e0.p.a.l {
    public final SearchFragment owner;

    public SearchQueryHandler(SearchFragment searchFragment) {
        super(1);
        this.owner = searchFragment;
    }

    @Override
    public Object e(Object obj) {
        String str = (String) obj;
        // The keyboard is hidden only when j() is non-null.
        if (this.owner.j() != null) {
            KeyboardUtil.hideKeyboard(this.owner.j());
        }
        // The search is scheduled before the analytics lookup, so it still runs when the
        // missing-instance throw below fires.
        this.owner.scheduleSearch(str, true);
        b analytics = b.w();
        z_2 searchEvent = new d0_2();
        searchEvent.c.a("query", str);
        if (analytics == null) {
            throw null;
        }
        if (analytics.g) {
            analytics.x("logSearch");
        } else {
            g0_2 sender = analytics.h;
            // With no sender, the search event is dropped silently.
            if (sender != null) {
                sender.f(searchEvent);
            }
        }
        return e0.l.a;
    }
}
