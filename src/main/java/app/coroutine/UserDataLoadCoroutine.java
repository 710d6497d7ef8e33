/*
 * Loads the profile shown by UserActivity, first from the local profile table and then, when
 * needed, from the server. The cached row is looked up by uid, held in the profile's width field,
 * or by name when the uid is 0, and is kept only if it matches. Depending on whether a preview is
 * shown and how old the row is, the cache is bound and the method returns. Otherwise it is bound
 * as stale and a network request follows. That request's listener parses the reply into the
 * profile, saves it and loads the feed, or finishes the activity on an empty or bad reply.
 */
package app.coroutine;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.UserActivity;

import android.database.DatabaseUtils;

import app.chatdb.PostDatabase;
import app.data.ads.ConfigStore;
import app.data.ads.ProfileParser;
import app.data.ads.RequestCallback;
import app.data.ads.UiHelper;
import app.download.parcel.Bounds;
import app.download.parcel.PlaylistItem;
import app.util2.TextHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import androidx.appcompat.app.AppCompatActivity;

@DebugMetadata(c = "com.talribex.instaclip.ui.activity.UserActivity$loadUserData$1", f = "UserActivity.kt", l = {}, m = "invokeSuspend")
public final class UserDataLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public CoroutineScope scope;
    public final UserActivity activity;
    // When true and no cached row is found, a progress dialog is shown before the request goes
    // out.
    public final boolean showProgress;

    public UserDataLoadCoroutine(UserActivity activity, boolean showProgress, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.showProgress = showProgress;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // create and invoke each build a fresh instance with the same activity and flag, and store
        // the passed scope on it.
        UserDataLoadCoroutine coroutine = new UserDataLoadCoroutine(this.activity, this.showProgress, completion);
        coroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) coroutine;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        Continuation continuation = (Continuation) completion;
        UserDataLoadCoroutine coroutine = new UserDataLoadCoroutine(this.activity, this.showProgress, continuation);
        coroutine.scope = (CoroutineScope) value;
        // The body has no suspension points, so it runs to its end in this call. The server reply
        // arrives later through the OkHttp callback.
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure carried by a failed result.
        ResultKt.throwOnFailure(result);
        UserActivity activity = this.activity;
        // A width of 0 switches the cache lookup from uid to name.
        int uid = activity.userProfile.width;
        PostDatabase db = activity.getDatabase();
        ConfigStore configStore = null;
        PlaylistItem cached;
        if (uid != 0) {
            int currentUid = this.activity.userProfile.width;
            cached = db.queryProfile("SELECT ext FROM profile WHERE uid=" + currentUid);
            // A missing row, or one whose uid differs from the one asked for, is dropped.
            if (cached == null || cached.width != currentUid) {
                cached = null;
            }
        } else {
            String username = this.activity.userProfile.name;
            // Quotes are doubled so the name cannot break out of the SQL literal.
            cached = db.queryProfile("SELECT ext FROM profile WHERE ur='"
                    + String.valueOf(username).replace("'", "''") + "'");
            // The returned name must equal the requested name, otherwise the row is dropped.
            if (cached == null || !Intrinsics.areEqual(cached.name, username)) {
                cached = null;
            }
        }
        if (cached != null) {
            // Age is in the units of currentTime(). For example, currentTime 1000 and a row time (lf)
            // of 900 give 100, which passes both limits below.
            int age = this.activity.getDatabase().currentTime() - (int) DatabaseUtils.longForQuery(db.getReadableDatabase(), "SELECT lf FROM profile WHERE uid=?", new String[]{String.valueOf(cached.width)});
            // The cached profile is marked as not local before any branch below binds it.
            cached.local = false;
            // Reuse the cached profile while it is fresh enough.
            UserActivity previewActivity = this.activity;
            // With a preview already shown, bitrate, likes (height) and rating are copied into the
            // existing profile, but only below age 240.
            if (previewActivity.getHasPreview() && age < 240) {
                PlaylistItem profile = previewActivity.userProfile;
                profile.bitrate = cached.bitrate;
                profile.height = cached.height;
                profile.rating = cached.rating;
                previewActivity.bindProfile(true);
                // The feed loads only when shouldLoadFeed agrees or the profile is local.
                if (this.activity.shouldLoadFeed() || this.activity.userProfile.local) {
                    this.activity.loadFeed(true, false, null, false, 0L);
                }
                return Unit.INSTANCE;
            }
            UserActivity cacheActivity = this.activity;
            // Without a preview, a row younger than 1440 replaces the whole profile and no request
            // is made. For example, age 500 without a preview returns here, while age 500 with a
            // preview passes both early returns and is refreshed from the server.
            if (!cacheActivity.getHasPreview() && age < 1440) {
                cacheActivity.userProfile = cached;
                cacheActivity.bindProfile(true);
                if (this.activity.shouldLoadFeed() || this.activity.userProfile.local) {
                    this.activity.loadFeed(true, false, null, false, 0L);
                }
                return Unit.INSTANCE;
            }
            // A row that fails both checks is still shown, bound with false, and the request below
            // then refreshes it.
            UserActivity staleActivity = this.activity;
            staleActivity.userProfile = cached;
            staleActivity.bindProfile(false);
        } else if (showProgress) {
            this.activity.showDialog(true, null);
        }
        String url = TextHelper.getApiUrl(5);
        // onError receives the reply text and reads it as a JSON array of profiles. onSuccess only
        // shows the error_task toast and closes the activity.
        RequestCallback.Listener listener = new RequestCallback.Listener() {
            @Override
            public void onError(String str, Bounds bounds) {
                try {
                    JSONArray jSONArray = new JSONArray(str);
                    UserDataLoadCoroutine.this.activity.dismissLoadingDialogs();
                    // An empty array finishes the activity and shows the user_not_exist toast.
                    if (jSONArray.length() > 0) {
                        UserActivity userActivity = UserDataLoadCoroutine.this.activity;
                        JSONObject jSONObject = jSONArray.getJSONObject(0);
                        PlaylistItem profile = UserDataLoadCoroutine.this.activity.userProfile;
                        // The first object is parsed into the current profile, which is then saved
                        // to the database and its url and artist passed to setChatAt before
                        // binding.
                        ProfileParser.parseUserProfile(jSONObject, profile);
                        userActivity.userProfile = profile;
                        UserDataLoadCoroutine.this.activity.getDatabase().saveProfile(UserDataLoadCoroutine.this.activity.userProfile);
                        UserDataLoadCoroutine.this.activity.getAppSettings().setChatAt(UserDataLoadCoroutine.this.activity.userProfile.url, UserDataLoadCoroutine.this.activity.userProfile.artist);
                        UserDataLoadCoroutine.this.activity.userProfile.local = false;
                        UserDataLoadCoroutine.this.activity.bindProfile(true);
                        // local was set false just above, so here the feed loads only when bitrate
                        // is above 0.
                        if (UserDataLoadCoroutine.this.activity.userProfile.bitrate > 0 || UserDataLoadCoroutine.this.activity.userProfile.local) {
                            UserDataLoadCoroutine.this.activity.loadFeed(true, false, null, false, 0L);
                        }
                    } else {
                        UserDataLoadCoroutine.this.activity.finish();
                        UiHelper.showToast(UserDataLoadCoroutine.this.activity.getApplicationContext(),
                                UserDataLoadCoroutine.this.activity.getString(R.string.user_not_exist), true, true, false);
                    }
                } catch (Exception e) {
                    // Any parsing or binding exception also closes the activity, with the
                    // error_task toast.
                    UserDataLoadCoroutine.this.activity.dismissLoadingDialogs();
                    UserDataLoadCoroutine.this.activity.finish();
                    UiHelper.showToast$default(UserDataLoadCoroutine.this.activity.getApplicationContext(),
                            UserDataLoadCoroutine.this.activity.getString(R.string.error_task), false, true, false, 20);
                }
            }

            @Override
            public AppCompatActivity getActivity() {
                return UserDataLoadCoroutine.this.activity;
            }

            @Override
            public void onSuccess(Bounds bounds) {
                UserDataLoadCoroutine.this.activity.dismissLoadingDialogs();
                UiHelper.showToast$default(UserDataLoadCoroutine.this.activity.getApplicationContext(),
                        UserDataLoadCoroutine.this.activity.getString(R.string.error_task), false, true, false, 20);
                UserDataLoadCoroutine.this.activity.finish();
            }
        };
        RequestCallback callback = new RequestCallback(listener, new Bounds(0, 0, 0, false, false, 16));
        UserActivity requester = this.activity;
        String username = requester.userProfile.name;
        // Session fields are sent only when logged in; otherwise configStore stays null and the at
        // and ui fields are left out.
        if (App.instance.loggedIn) {
            configStore = requester.getSessionManager();
        }
        FormBody.Builder form = new FormBody.Builder();
        form.add("a", "gu");
        form.add("user", username);
        if (configStore != null) {
            form.add("at", configStore.session.getToken());
            // The user id becomes its decimal string by being appended to an empty string.
            form.add("ui", new StringBuilder().append("").append(configStore.session.userId).toString());
        }
        form.add("kc", TextHelper.getKc());
        form.add("ikc", TextHelper.getIkc());
        Request request = callback.buildRequest(url, "ud", form);
        // enqueue returns at once, so this method finishes before the profile arrives, and the
        // listener does the rest.
        App.instance.getHttpClient().newCall(request).enqueue(callback);
        return Unit.INSTANCE;
    }
}
