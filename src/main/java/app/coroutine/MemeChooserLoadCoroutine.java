/*
 * Start-up coroutine for MemeChooserActivity. It restores the page size and keywords from the
 * "A16" preferences, then either shows the list from loadCachedMemes or passes loadMemes to
 * runWhenReady. The cached list is used when a positive minute is stored under "AB" and the device
 * is offline or that minute is under an hour old. The load path runs in every other case, and also
 * when loadCachedMemes returns null.
 */
package app.coroutine;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.instaclip.ui.activity.MemeChooserActivity;

import app.data.ads.UiHelper;
import app.glide.ViewIds;
import app.util.LayoutUtil;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Calendar;

@DebugMetadata(c = "com.talribex.instaclip.ui.activity.MemeChooserActivity$init$1", f = "MemeChooserActivity.kt", l = {}, m = "invokeSuspend")
public final class MemeChooserLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public CoroutineScope scope;
    public final MemeChooserActivity activity;

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        MemeChooserLoadCoroutine memeChooserLoadCoroutine = new MemeChooserLoadCoroutine(this.activity, continuation);
        memeChooserLoadCoroutine.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) memeChooserLoadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MemeChooserLoadCoroutine) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public MemeChooserLoadCoroutine(MemeChooserActivity memeChooserActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = memeChooserActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SharedPreferences sharedPreferences = this.activity.getSharedPreferences("A16", 0);
        // Falls back to 30 when nothing is stored under "AC".
        this.activity.itemsPerPage = sharedPreferences.getInt("AC", 30);
        String string = sharedPreferences.getString("AD", null);
        // isEmpty is true for both null and "", so keywords keeps its current value when nothing
        // is stored. A stored "cat,dog" gives two keywords.
        if (!TextUtils.isEmpty(string)) {
            this.activity.keywords = TextUtils.split(string, ",");
        }
        // Compared below with the current time in whole minutes since the epoch. A value of 0
        // skips the cache entirely.
        int savedMinute = sharedPreferences.getInt("AB", 0);
        cache: {
            if (savedMinute > 0) {
                // When offline the age check is skipped, and the cached list is tried whatever its
                // age.
                if (UiHelper.isOnline(this.activity)) {
                    int nowMinute = (int) (Calendar.getInstance().getTimeInMillis() / 60000);
                    // If the list was saved at minute 1000, it is kept through minute 1059. From
                    // minute 1060 the break leaves the labeled block and the list is loaded again.
                    savedMinute += 60;
                    // the cached list is older than an hour: load it anew
                    if (nowMinute >= savedMinute) {
                        break cache;
                    }
                }
                // A null result falls out of the block to the load below.
                ArrayList list = MemeChooserActivity.loadCachedMemes(this.activity, null, 1);
                if (list != null) {
                    MemeChooserActivity memeChooserActivity = this.activity;
                    memeChooserActivity.loadedFromCache = true;
                    MemeChooserActivity.showMemes(memeChooserActivity, list);
                    return Unit.INSTANCE;
                }
            }
        }
        // Local callback that keeps a reference to this coroutine and calls the activity's
        // loadMemes when invoked.
        final class LoadMemesAction extends Lambda implements Function1 {
            LoadMemesAction() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                Unit unit = (Unit) o;
                MemeChooserLoadCoroutine.this.activity.loadMemes();
                return Unit.INSTANCE;
            }
        }
        // Hands loadMemes to runWhenReady along with the RecyclerView, so the moment the load
        // starts is decided there.
        LayoutUtil.runWhenReady((RecyclerView) this.activity.findViewById(ViewIds.recyclerView), new LoadMemesAction());
        return Unit.INSTANCE;
    }
}
