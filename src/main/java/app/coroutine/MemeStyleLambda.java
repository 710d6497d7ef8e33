/*
 * One-argument callback that ignores its argument and applies the current template's style to
 * MemeActivity. A type byte of 0 calls loadDefaultStyle with the template data. Any other type
 * goes to the static loadStyle together with that type.
 */
package app.coroutine;

import com.talribex.instaclip.ui.activity.MemeActivity;

import app.download.parcel.ParcelItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MemeStyleLambda extends Lambda implements Function1 {
    public final MemeActivity activity;

    public MemeStyleLambda(MemeActivity memeActivity) {
        super(1);
        this.activity = memeActivity;
    }

    @Override
    public Object invoke(Object obj) {
        MemeActivity activity = this.activity;
        ParcelItem template = activity.template;
        byte type = template.type;
        if (type == (byte) 0) {
            activity.loadDefaultStyle(template.data);
        } else {
            MemeActivity.loadStyle(activity, type, template.data);
        }
        // The result is always Unit, since callers use this only as a Kotlin Function1.
        return Unit.INSTANCE;
    }
}
