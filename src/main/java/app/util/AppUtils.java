package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;
import com.talribex.instaclip.service.ScheduleDownloadReceiver;
import com.talribex.instaclip.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ads.AppStorage;
import app.data.ads.ConfigStore;
import app.data.ads.Navigator;
import app.data.ads.NotificationHelper;
import app.download.listener.TaskEventListener;
import app.download.parcel.AdResponse;
import app.download.parcel.ExtendedInfo;
import app.download.parcel.ParcelableItem;
import app.download.parcel.SessionData;
import app.download.parcel.SettingsHolder;
import app.download.storage.DownloadQueue;
import app.util2.TextHelper;

/**
 * Helpers the screens share: text, time, storage, opening and sharing, the download schedule,
 * requests, feed posts and chats.
 */
public final class AppUtils {

    /** Request code of the daily download-schedule alarm. */
    private static final int SCHEDULE_REQUEST_CODE = 1551;

    /**
     * Preferences holding the download schedule: "AA" start and "AB" end (minutes after midnight),
     * "AD" on/off; "AC" is ToolsAdapter's "first-time notice shown".
     */
    private static final String SCHEDULE_PREFS = "A8";

    private AppUtils() {
    }

    // ---- text -------------------------------------------------------------------------------

    /**
     * Cleans a text field read from a server response: a missing value (JSON null, which
     * getString gives as "null") becomes null, and the text is trimmed.
     */
    public static String sanitize(String text) {
        if (text == null || text.equals("null")) return null;
        return text.trim();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A password has 6 to 40 characters. */
    public static boolean isValidPassword(CharSequence password) {
        return password != null && password.length() >= 6 && password.length() <= 40;
    }

    /** Copies the text to the clipboard, with a "copied" toast when asked. */
    public static void copyText(String text, Context context, boolean toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.copy_text), text));
        if (toast) Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * A row of the chat table (all columns, in table order: i, c, t, fi, un, at, cs, sn, dt, dtl,
     * ft, tp) as the chat item the lists show: the avatar (at) as its title, the username (un) as
     * its summary.
     */
    public static ParcelableItem chatFromCursor(Cursor cursor) {
        return new ParcelableItem(cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                cursor.getString(5), cursor.getString(4), cursor.getInt(6) != 0,
                cursor.getInt(7) != 0, cursor.getInt(10) != 0, cursor.getInt(8));
    }

    // ---- time -------------------------------------------------------------------------------

    /** Now in seconds since 1970, the unit of the server's dates (messages, chats). */
    public static int currentTimestamp() {
        return (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /** Now in minutes since 1970, the unit of the app's own counters. */
    public static int currentMinutes() {
        return (int) (Calendar.getInstance().getTimeInMillis() / 60000);
    }

    /** Minutes after midnight now, 0 to 1439: the unit the download schedule keeps. */
    public static int currentMinuteOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    // ---- storage ----------------------------------------------------------------------------

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * The file name a post's media is stored under: the key with unsafe characters replaced, and
     * "_index" for every page of a carousel after the first.
     */
    public static String fileName(String key, int index) {
        String name = String.valueOf(key).replaceAll("[^A-Za-z0-9._-]", "_");
        return index > 0 ? name + "_" + index : name;
    }

    /** The file name of one medium of a post, with its extension; only albums number the pages. */
    public static String fileName(String code, boolean isVideo, boolean isAlbum, int index) {
        return fileName(code, isAlbum ? index : 0) + (isVideo ? ".mp4" : ".jpg");
    }

    public static String mediaPath(String code, boolean isVideo, boolean isAlbum, int index) {
        return fileName(code, isVideo, isAlbum, index);
    }

    /** The key a download is known by in the queue. */
    public static String downloadKey(String key, int index) {
        return fileName(key, index);
    }

    /** The full path of a cached video in the app folder. */
    public static String cachedMediaPath(String key, int index) {
        return AppStorage.getDirectory() + File.separator + fileName(key, index) + ".mp4";
    }

    /** A file of the app folder by its name. */
    public static File toFile(String name) {
        return new File(AppStorage.getDirectory(), name);
    }

    /** The file a download is saved to, or null when the app folder cannot be made. */
    public static File downloadTarget(String name, Context context) {
        File dir = new File(AppStorage.getDirectory());
        if (!dir.exists() && !dir.mkdirs()) return null;
        return new File(dir, name);
    }

    public static File getUploadFile(String name, Context context) {
        return downloadTarget(name, context);
    }

    /** Copies source over target; the target is returned. */
    public static File copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return target;
    }

    /**
     * Makes a saved file show in the gallery. Without force, a file the scanner already knows of
     * (one that existed before) is still scanned again; force only matters to the caller's intent.
     */
    public static void scanFile(Context context, String path, boolean force) {
        if (path == null) return;
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /** The download queue for saving media, or null without the storage permission. */
    public static DownloadQueue createDownloadManager(Context context, TaskEventListener listener, boolean background) {
        if (!hasStoragePermission(context)) return null;
        return new DownloadQueue(context.getApplicationContext(), "InstaClip", 1, listener);
    }

    // ---- opening and sharing ----------------------------------------------------------------

    /** Opens a downloaded file of the app folder with a viewer app. */
    public static void openFile(Context context, File file, boolean isVideo) {
        try {
            Intent intent = Navigator.INSTANCE.createOpenFileIntent(context, file, isVideo);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a notification that opens a finished download when tapped; with openNow the file is
     * opened at once instead. name is the download's key: the file is that key with ".mp4" or
     * ".jpg", as DownloadQueue names it. The notification id is the given one, or the name's hash
     * for 0.
     */
    public static void showOpenFileNotification(Context context, String name, boolean isVideo, boolean openNow, int notificationId) {
        File file = downloadTarget(name + (isVideo ? ".mp4" : ".jpg"), context);
        if (file == null) return;
        if (openNow) {
            openFile(context, file, isVideo);
            return;
        }
        Context app = context.getApplicationContext();
        int id = notificationId != 0 ? notificationId : String.valueOf(name).hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
                Navigator.INSTANCE.createOpenFileIntent(app, file, isVideo),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "Download")
                .setContentTitle(file.getName())
                .setContentText(app.getString(R.string.download_finished))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationHelper.Companion.getInstance().getNotificationManager(app).notify(id, builder.build());
    }

    /** Opens a link in a custom tab, or in the app's browser when no tab can show it. */
    public static void openLink(Context context, String url, boolean showTitle) {
        Navigator.INSTANCE.openUrl(context, url, showTitle, true);
    }

    public static void openLink(String url, Context context, boolean showTitle) {
        openLink(context, url, showTitle);
    }

    /** Opens the link kept under the key in the string resources. */
    public static void openLinkByKey(Activity activity, String key) {
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        if (id != 0) openLink(activity, activity.getString(id), true);
    }

    /** Opens the app's page in the store, or on the web when no store app is installed. */
    public static void openStorePage(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + pkg, true);
        }
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity);
    }

    /** Asks the user to log in, and opens the login screen when they agree. */
    public static void promptLogin(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.need_login)
                .setPositiveButton(R.string.login, (dialog, which) ->
                        activity.startActivity(new Intent(activity, LoginActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showLoginPrompt(Activity activity) {
        promptLogin(activity);
    }

    public static void requireLogin(Activity activity) {
        promptLogin(activity);
    }

    /** Shares a file through the system share sheet (through the app's FileProvider). */
    public static void shareFile(Activity activity, File file, boolean isVideo) {
        Uri uri = androidx.core.content.FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
    }

    /** Shares a text through the system share sheet, with a chooser when asked. */
    public static void shareText(Activity activity, String text, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(chooser ? Intent.createChooser(intent, activity.getString(R.string.share_using)) : intent);
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- download schedule ------------------------------------------------------------------

    public static boolean isScheduleEnabled(Context context) {
        return context.getSharedPreferences(SCHEDULE_PREFS, Context.MODE_PRIVATE).getBoolean("AD", false);
    }

    /**
     * The schedule's start and end in minutes after midnight (2:00 and 6:00 until the user picks
     * others).
     */
    public static ArrayList<Integer> loadScheduleTimes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SCHEDULE_PREFS, Context.MODE_PRIVATE);
        ArrayList<Integer> times = new ArrayList<>(2);
        times.add(prefs.getInt("AA", 2 * 60));
        times.add(prefs.getInt("AB", 6 * 60));
        return times;
    }

    /**
     * Stores the schedule and sets or cancels its alarm; returns whether the schedule is on
     * afterwards (false when the alarm could not be set). With notify a toast tells the result.
     */
    public static boolean saveSchedule(Context context, boolean enabled, int start, int end, boolean notify) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SCHEDULE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt("AA", start);
        editor.putInt("AB", end);
        boolean on = setScheduleAlarm(context, enabled, start);
        editor.putBoolean("AD", on);
        editor.apply();
        if (notify) {
            Toast.makeText(context, on ? R.string.active : R.string.not_active, Toast.LENGTH_SHORT).show();
        }
        return on;
    }

    /**
     * Sets the daily alarm that starts the scheduled downloads at start (minutes after midnight),
     * or cancels it; returns whether an alarm is set.
     */
    public static boolean setScheduleAlarm(Context context, boolean enabled, int start) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ScheduleDownloadReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SCHEDULE_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager == null) return false;
        if (!enabled) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            return false;
        }
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, start / 60);
        at.set(Calendar.MINUTE, start % 60);
        at.set(Calendar.SECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) at.add(Calendar.DAY_OF_YEAR, 1);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
        return true;
    }

    // ---- requests ---------------------------------------------------------------------------

    /**
     * The URL ApiCall posts to for a width: the text at index 3 followed by the width, so that
     * each width has a path of its own.
     */
    public static String adRequestUrl(int width) {
        return TextHelper.getStringByIndex(3) + width;
    }

    /**
     * The form of a user-post list request (sent to TextHelper URL 1): the list kind (-1 all
     * users' posts, -2 my posts, -3 one post), the offset of the page and the user or post id it
     * is about; with the session and the native fields as every request.
     */
    public static FormBody.Builder buildPostsRequest(int searchType, int page, String id) {
        FormBody.Builder form = new FormBody.Builder();
        form.add("a", String.valueOf(searchType));
        form.add("os", String.valueOf(page));
        form.add("bm", "85");
        if (id != null) form.add("id", id);
        if (App.instance.loggedIn && ConfigStore.instance != null && ConfigStore.instance.session != null) {
            SessionData session = ConfigStore.instance.session;
            if (session.accessToken != null) form.add("at", session.accessToken);
            form.add("ui", String.valueOf(session.userId));
        }
        form.add("kc", TextHelper.getDefaultText());
        form.add("ikc", TextHelper.getTodayString());
        return form;
    }

    // ---- feed posts -------------------------------------------------------------------------

    /*
     * A feed post, as an item of a feed page's "result" array (and as PostDatabase keeps it):
     *   id  post id (int)                  -> chapter
     *   ui  author id, 0 for a page (int)  -> rank
     *   un  author name                    -> author
     *   av  author avatar URL              -> summary
     *   ti  title: shortcode / file key    -> isbn
     *   tx  caption                        -> language
     *   im  image URL                      -> genre
     *   vu  video URL, a link post's link  -> publisher
     *   ur  the source post's URL          -> edition
     *   dt  created, "yyyy-M-dd HH:mm:ss"  -> createdAt
     *   tp  kind: 0 text, 1 image, 2 video, 3 album, 4 aparat, 5 link   -> code
     *   sr  source: 1 Instagram, 2 Telegram, 3 aparat, 4 Twitter        -> rating
     *   ct  category (int)                 -> width
     *   du  video duration in seconds      -> height
     *   cc  comment count, -1 when closed  -> year
     *   lc  like count                     -> pageCount
     *   il  liked by me (bool)             -> visible
     *   ar  width / height of the media    -> score
     *   ai  album image URLs (array)       -> tags
     *   aw  album video URLs (array, null where the page is an image)   -> categories
     * Only "id" is required; a post with album arrays (an album) and a post of category 85 are
     * marked archived; a video among them is a GIF (gif), which the feed plays on its own, muted
     * and looping.
     */

    /** One feed post from its JSON object. */
    public static ExtendedInfo parsePost(JSONObject post) throws JSONException {
        ExtendedInfo info = new ExtendedInfo();
        info.chapter = post.getInt("id");
        info.rank = post.optInt("ui");
        info.author = sanitize(post.optString("un", null));
        info.summary = sanitize(post.optString("av", null));
        info.isbn = sanitize(post.optString("ti", null));
        info.language = sanitize(post.optString("tx", null));
        info.genre = sanitize(post.optString("im", null));
        info.publisher = sanitize(post.optString("vu", null));
        info.edition = sanitize(post.optString("ur", null));
        info.createdAt = sanitize(post.optString("dt", null));
        info.code = (byte) post.optInt("tp");
        info.rating = (byte) post.optInt("sr");
        info.width = (short) post.optInt("ct");
        info.height = (short) post.optInt("du");
        info.year = post.optInt("cc");
        info.pageCount = post.optInt("lc");
        info.visible = post.optBoolean("il");
        info.score = (float) post.optDouble("ar", 1.0);
        info.archived = info.width == 85;
        JSONArray images = post.optJSONArray("ai");
        if (images != null && images.length() > 0) {
            JSONArray videos = post.optJSONArray("aw");
            info.tags = new String[images.length()];
            info.categories = new String[images.length()];
            for (int i = 0; i < images.length(); i++) {
                info.tags[i] = sanitize(images.optString(i, null));
                info.categories[i] = videos != null ? sanitize(videos.optString(i, null)) : null;
            }
            info.archived = true;
        }
        info.gif = info.archived && info.code == 2;
        return info;
    }

    /** The post as parsePost reads it, for the local store. */
    public static JSONObject postToJson(ExtendedInfo info) throws JSONException {
        JSONObject post = new JSONObject();
        post.put("id", info.chapter);
        post.put("ui", info.rank);
        post.put("un", info.author);
        post.put("av", info.summary);
        post.put("ti", info.isbn);
        post.put("tx", info.language);
        post.put("im", info.genre);
        post.put("vu", info.publisher);
        post.put("ur", info.edition);
        post.put("dt", info.createdAt);
        post.put("tp", info.code);
        post.put("sr", info.rating);
        post.put("ct", info.width);
        post.put("du", info.height);
        post.put("cc", info.year);
        post.put("lc", info.pageCount);
        post.put("il", info.visible);
        post.put("ar", (double) info.score);
        if (info.archived && info.tags != null) {
            JSONArray images = new JSONArray();
            JSONArray videos = new JSONArray();
            for (int i = 0; i < info.tags.length; i++) {
                images.put(info.tags[i] != null ? info.tags[i] : JSONObject.NULL);
                String video = info.categories != null && i < info.categories.length ? info.categories[i] : null;
                videos.put(video != null ? video : JSONObject.NULL);
            }
            post.put("ai", images);
            post.put("aw", videos);
        }
        return post;
    }

    /** The posts of a feed page's "result" array, in order. */
    public static ArrayList<SettingsHolder> parsePosts(JSONArray result) throws JSONException {
        ArrayList<SettingsHolder> list = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            list.add(new SettingsHolder(parsePost(result.getJSONObject(i))));
        }
        return list;
    }

    /**
     * Reads the "si" object of a first feed page: "lv" the latest app version, "fv" the lowest
     * version that may still run (a newer one forces the update), "op" the posts pinned at the top
     * of the home feed (same keys as a feed post).
     */
    public static void applyServerInfo(AdResponse response, JSONObject serverInfo) throws JSONException {
        response.success = true;
        response.code = serverInfo.optInt("lv");
        response.count = serverInfo.optInt("fv");
        JSONArray pinned = serverInfo.optJSONArray("op");
        if (pinned != null) {
            response.options = new ArrayList<>();
            for (int i = 0; i < pinned.length(); i++) {
                response.options.add(parsePost(pinned.getJSONObject(i)));
            }
        }
    }

    /** Whether the given app version is newer than the installed one. */
    public static boolean isUpdateAvailable(int version, Context context) {
        try {
            return version > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A row of the post table (SELECT *) as a feed entry: the post kept in "ext", with the row's
     * own liked, bookmarked and downloaded columns over it.
     */
    public static SettingsHolder postFromCursor(Cursor cursor) {
        ExtendedInfo info;
        try {
            info = parsePost(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("ext"))));
        } catch (Exception e) {
            info = new ExtendedInfo();
            info.chapter = cursor.getInt(cursor.getColumnIndexOrThrow("pi"));
            info.isbn = cursor.getString(cursor.getColumnIndexOrThrow("ky"));
            info.publisher = cursor.getString(cursor.getColumnIndexOrThrow("ur"));
            info.code = (byte) cursor.getInt(cursor.getColumnIndexOrThrow("tp"));
        }
        info.visible = cursor.getInt(cursor.getColumnIndexOrThrow("lk")) != 0;
        info.bookmarked = !cursor.isNull(cursor.getColumnIndexOrThrow("bk"));
        int downloaded = cursor.getColumnIndexOrThrow("dl");
        // on the download list (negative) or downloaded (positive)
        info.starredFlag = !cursor.isNull(downloaded) && cursor.getInt(downloaded) < 0;
        if (!cursor.isNull(downloaded) && cursor.getInt(downloaded) > 0) info.level = 100;
        return new SettingsHolder(info);
    }

    // ---- chats ------------------------------------------------------------------------------

    /** The time of a chat loaded from the server, in seconds (ChatAdapter shows it as time ago). */
    public static int randomSeed() {
        return (int) (System.currentTimeMillis() / 1000);
    }

}
