/*
 * Kotlin function object that posts each submitted search string on EventBus.bus as a TaggedValue
 * with tag 16. It holds no state, so one shared INSTANCE serves every caller.
 */
package app.feed.adapter;

import app.data.ads.EventBus;
import app.download.parcel.TaggedValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SearchSubmitAction extends Lambda<Unit> implements Function1<String, Unit> {

    public static final SearchSubmitAction INSTANCE = new SearchSubmitAction();

    public SearchSubmitAction() {
        super(1);
    }

    @Override
    public Unit invoke(String str) {
        EventBus.bus.post(new TaggedValue(16, str));
        return Unit.INSTANCE;
    }
}
