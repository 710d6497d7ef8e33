package app.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Base64;

import app.download.parcel.ExtendedInfo;
import app.download.parcel.JobInfo;
import app.download.parcel.SettingsHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ads.ProfileParser;
import app.download.parcel.PlaylistItem;
import app.jni.NativeCrypto;
import app.util.AppUtils;
import app.util.DeviceUtils;

import kotlin.text.Charsets;

/**
 * The app's local store beside ChatDatabase: cached posts (post), cached user profiles (profile),
 * a small log of ids with their expiry (log) and the download tasks (tasks). Times are minutes
 * since 1970, as in ChatDatabase.
 */
public class PostDatabase extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "PostDB";

	/**
	 * Log kinds: 1 a post reported as seen, 2 the single row holding the pending hit list, 3 a
	 * user post I liked (read by CommentParser.markLoggedComments), 4 a comment I liked.
	 */
	private static final int LOG_SEEN = 1;
	private static final int LOG_POST_LIKE = 3;
	private static final int LOG_COMMENT_LIKE = 4;

	/** How long a like stays in the log, in minutes (30 days). */
	private static final int LIKE_LIFETIME = 30 * 24 * 60;

	public static volatile PostDatabase instance;

	public PostDatabase(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Double-checked locking on the volatile field creates one instance. Only the Context from the
	 * first call is used.
	 */
	public static PostDatabase getInstance(Context c) {
		if (instance == null) {
			synchronized (PostDatabase.class) {
				if (instance == null)
					instance = new PostDatabase(c.getApplicationContext());
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE post ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "pi INTEGER, " // post id
				+ "ct INTEGER, " // category the post is listed under
				+ "tml INTEGER, " // 1 when that category is followed (shown on the timeline)
				+ "uid INTEGER, " // author id
				+ "at TEXT, " // author username
				+ "ky TEXT, " // media key (file name base)
				+ "ur TEXT, " // media url
				+ "ix INTEGER DEFAULT 0, " // media index in an album
				+ "tp INTEGER DEFAULT 0, " // media type (2 video)
				+ "lk INTEGER DEFAULT 0, " // liked
				+ "bk INTEGER, " // time the post was bookmarked (null when not)
				+ "bt INTEGER, " // rank in the "best" list (category 11), higher first
				+ "dl INTEGER, " // download state: negative on the download list, positive once downloaded
				+ "ext TEXT, " // the post as its JSON text
				+ "dt INTEGER)"); // order of the category's list: the post id, newest first

		db.execSQL("CREATE TABLE profile ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "uid INTEGER, " // user id
				+ "ur TEXT, " // username
				+ "ext TEXT, " // the profile as its JSON text
				+ "lf INTEGER)"); // time the profile was loaded

		db.execSQL("CREATE TABLE log ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "td INTEGER, " // the logged id
				+ "tp INTEGER, " // log kind
				+ "ext TEXT, " // extra text
				+ "dt INTEGER)"); // expiry time

		db.execSQL("CREATE TABLE tasks ( " + "id INTEGER PRIMARY KEY, "
				+ "pi INTEGER, " // post id
				+ "pos INTEGER, " // position of the post in its list
				+ "st INTEGER, " // task state
				+ "ky TEXT, " // download key
				+ "ur TEXT, " // download url
				+ "dt INTEGER)"); // time queued
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Now in minutes since 1970. */
	public int currentTime() {
		return (int) (System.currentTimeMillis() / 60000);
	}

	/** The pending hit list (the log row of kind 2), or null when there is none. */
	public String getLogExt() {
		Cursor c = getReadableDatabase().rawQuery("SELECT ext FROM log WHERE tp=2 AND td = 1", null);
		if (c == null)
			return null;
		String result = null;
		if (c.moveToFirst())
			result = c.getString(0);
		c.close();
		return result;
	}

	/**
	 * Sets the pending hit list to the given SQL expression where the condition holds; both come
	 * from the caller.
	 */
	public void appendLogExt(String expression, String condition) {
		getWritableDatabase().execSQL("UPDATE log SET ext=" + expression + " WHERE tp=2 AND td = 1" + condition);
	}

	/** Takes the given text, once sent, out of the pending hit list. */
	public void appendLogExt(String sent) {
		if (TextUtils.isEmpty(sent))
			return;
		getWritableDatabase().execSQL("UPDATE log SET ext=replace(ext, ?, '') WHERE tp=2 AND td = 1",
				new Object[] { sent });
	}

	/**
	 * Queues a viewed post for the next "viewed posts" report: the pending hit list gets the
	 * entry "<postId>:1", encoded as BasePostActivity.applyExtFilter encodes its entries (which
	 * IdListParser reads back), once. A post logged as seen within the last day is left out.
	 */
	public void addHit(int postId) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT i FROM log WHERE tp=? AND td=? AND dt>? LIMIT 1",
				new String[] { String.valueOf(LOG_SEEN), String.valueOf(postId), String.valueOf(currentTime()) });
		boolean seen = c != null && c.getCount() != 0;
		if (c != null)
			c.close();
		if (seen)
			return;
		String key = DeviceUtils.deviceFingerprint();
		byte[] entry = Base64.encode((postId + ":1").getBytes(Charsets.UTF_8), Base64.NO_WRAP);
		byte[] encrypted = NativeCrypto.cipher(entry, key.getBytes(Charsets.UTF_8), (byte) 1);
		String token = "," + new String(Base64.encode(encrypted, Base64.NO_WRAP), Charsets.UTF_8);
		// The list's row is made when the start-up has not made it yet.
		db.execSQL("INSERT INTO log (td,tp,ext) SELECT 1,2,'' WHERE (SELECT COUNT(*) FROM log WHERE tp=2 AND td = 1) = 0");
		db.execSQL("UPDATE log SET ext=ext || ? WHERE tp=2 AND td = 1 AND ext NOT LIKE ?",
				new Object[] { token, "%" + token + "%" });
	}

	/** Logs each id of the comma-separated list as seen, for one day. */
	public void markViewed(String ids) {
		if (TextUtils.isEmpty(ids))
			return;
		SQLiteDatabase db = getWritableDatabase();
		int expiry = currentTime() + 24 * 60;
		for (String id : TextUtils.split(ids, ",")) {
			if (TextUtils.isEmpty(id))
				continue;
			ContentValues cv = new ContentValues();
			cv.put("td", Integer.parseInt(id.trim()));
			cv.put("tp", LOG_SEEN);
			cv.put("dt", expiry);
			db.insert("log", null, cv);
		}
	}

	public boolean containsPost(int postId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT i FROM post WHERE pi=? LIMIT 1",
				new String[] { String.valueOf(postId) });
		if (c == null)
			return false;
		boolean exists = c.getCount() != 0;
		c.close();
		return exists;
	}

	/** Stores the liked state of the post; true when a row changed. */
	public boolean updateLike(boolean liked, String postId) {
		ContentValues cv = new ContentValues();
		cv.put("lk", liked ? 1 : 0);
		return getWritableDatabase().update("post", cv, "pi=?", new String[] { postId }) > 0;
	}

	/**
	 * Marks a post: kind 1 downloaded (or not), kind 2 on the download list (or not), kind 0
	 * bookmarked (or not). A post with no row gets one when the item is given.
	 */
	public void markPost(int postId, boolean set, int kind, ExtendedInfo item, boolean isExt) {
		ContentValues cv = new ContentValues();
		if (kind == 1) {
			cv.put("dl", set ? 1 : 0);
		} else if (kind == 2) {
			cv.put("dl", set ? -1 : 0);
		} else {
			if (set) {
				cv.put("bk", currentTime());
			} else {
				cv.putNull("bk");
			}
		}
		SQLiteDatabase db = getWritableDatabase();
		int changed = db.update("post", cv, "pi=?", new String[] { String.valueOf(postId) });
		if (changed == 0 && item != null) {
			cv.put("pi", postId);
			cv.put("ky", item.isbn);
			cv.put("ur", item.code == 2 ? item.publisher : item.genre);
			cv.put("ix", item.chapter);
			cv.put("tp", item.code);
			cv.put("dt", currentTime());
			db.insert("post", null, cv);
		}
	}

	public void updateSaved(int postId, boolean set, int kind, ExtendedInfo item, boolean isExt) {
		markPost(postId, set, kind, item, isExt);
	}

	/**
	 * Stores a feed page, one row per post. category is the list loaded: its posts are kept under
	 * it, except the home lists 10 (new) and 11 (best), whose posts keep their own category. The
	 * first page of a category list replaces what it held; the first page of list 11 renews the
	 * "best" ranks. selected tells whether the list's category is followed, that is shown on the
	 * home timeline (tml 1 or 0); null (posts stored only for a download) leaves that as it was, or
	 * out of the lists (tml null) for a new row.
	 */
	public void savePosts(List<SettingsHolder> list, byte category, int page, Boolean selected) {
		boolean home = category == 10 || category == 11;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if (page == 0) {
				if (category == 11) {
					ContentValues none = new ContentValues();
					none.putNull("bt");
					db.update("post", none, "bt IS NOT NULL", null);
				} else if (!home) {
					// Rows bookmarked, downloaded or on the download list stay, so those marks are not lost.
					db.delete("post", "ct=? AND bk IS NULL AND (dl IS NULL OR dl = 0)",
							new String[] { String.valueOf(category) });
				}
			}
			for (int i = 0; i < list.size(); i++) {
				ExtendedInfo info = list.get(i).state;
				ContentValues cv = postValues(info);
				cv.put("ct", home ? info.width : category);
				if (category == 11)
					cv.put("bt", 100000 - (page * 30 + i));
				if (selected != null)
					cv.put("tml", selected ? 1 : 0);
				if (db.update("post", cv, "pi=?", new String[] { String.valueOf(info.chapter) }) > 0)
					continue;
				if (selected == null)
					cv.putNull("tml");
				db.insert("post", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Brings the stored rows of these posts up to date (likes, comments, text). */
	public void updatePosts(List<SettingsHolder> list) {
		SQLiteDatabase db = getWritableDatabase();
		for (SettingsHolder holder : list) {
			ContentValues cv = postValues(holder.state);
			cv.remove("pi");
			db.update("post", cv, "pi=?", new String[] { String.valueOf(holder.state.chapter) });
		}
	}

	private static ContentValues postValues(ExtendedInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("pi", info.chapter);
		cv.put("uid", info.rank);
		cv.put("at", info.author);
		cv.put("ky", info.isbn);
		cv.put("ur", info.code == 2 ? info.publisher : info.genre);
		cv.put("tp", info.code);
		cv.put("lk", info.visible ? 1 : 0);
		cv.put("dt", info.chapter);
		try {
			cv.put("ext", AppUtils.postToJson(info).toString());
		} catch (JSONException e) {
			cv.putNull("ext");
		}
		return cv;
	}

	/**
	 * Logs a like of mine (action 0 a comment, action 1 a user post) by the item's id, or takes it
	 * out of the log when unliked.
	 */
	public void saveAction(int action, boolean liked, String id) {
		int kind = action == 0 ? LOG_COMMENT_LIKE : LOG_POST_LIKE;
		SQLiteDatabase db = getWritableDatabase();
		db.delete("log", "tp=? AND td=?", new String[] { String.valueOf(kind), id });
		if (liked) {
			ContentValues cv = new ContentValues();
			cv.put("td", Integer.parseInt(id));
			cv.put("tp", kind);
			cv.put("dt", currentTime() + LIKE_LIFETIME);
			db.insert("log", null, cv);
		}
	}

	/**
	 * Marks the loaded comments I have liked (logged by saveAction, not expired yet) as done, so a
	 * like the server has not counted yet still shows. ids holds each comment's id as text.
	 */
	public void store(ArrayList<JobInfo> comments, ArrayList<String> ids) {
		if (ids.isEmpty())
			return;
		StringBuilder marks = new StringBuilder();
		String[] args = new String[ids.size() + 2];
		args[0] = String.valueOf(LOG_COMMENT_LIKE);
		args[1] = String.valueOf(currentTime());
		for (int i = 0; i < ids.size(); i++) {
			marks.append(i == 0 ? "?" : ",?");
			args[i + 2] = ids.get(i);
		}
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT td FROM log WHERE tp=? AND dt>? AND td IN (" + marks + ")", args);
		if (c == null)
			return;
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(0);
				for (JobInfo comment : comments) {
					if (comment.weight == id)
						comment.done = true;
				}
			} while (c.moveToNext());
		}
		c.close();
	}

	/** Notes that the profile of this user (by username) has just been loaded with its posts. */
	public void updateLog(String username) {
		if (username == null)
			return;
		ContentValues cv = new ContentValues();
		cv.put("lf", currentTime());
		getWritableDatabase().update("profile", cv, "ur=?", new String[] { username });
	}

	/**
	 * Keeps a loaded profile (one row per user id), in the keys of the profile response that
	 * ProfileParser reads.
	 */
	public void saveProfile(PlaylistItem profile) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("bio", profile.album);
			ext.put("avatar", profile.artist);
			ext.put("name", profile.url);
			ext.put("ct", profile.duration);
			ext.put("cf", profile.explicit);
			ext.put("isp", profile.visible ? 1 : 0);
			ext.put("hup", profile.local ? 1 : 0);
			ext.put("rt", profile.rating);
			ext.put("likes", profile.height);
			ext.put("posts", profile.bitrate);
			ext.put("uid", profile.width);
		} catch (JSONException e) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.delete("profile", "uid=?", new String[] { String.valueOf(profile.width) });
		ContentValues cv = new ContentValues();
		cv.put("uid", profile.width);
		cv.put("ur", profile.name);
		cv.put("ext", ext.toString());
		cv.put("lf", currentTime());
		db.insert("profile", null, cv);
	}

	/** The profile the query's first row holds in its ext column, or null. */
	public PlaylistItem queryProfile(String query) {
		Cursor c = getReadableDatabase().rawQuery(query, null);
		if (c == null)
			return null;
		PlaylistItem profile = null;
		if (c.moveToFirst()) {
			try {
				profile = ProfileParser.parseUserProfile(new JSONObject(c.getString(0)), new PlaylistItem());
			} catch (Exception e) {
				profile = null;
			}
		}
		c.close();
		return profile;
	}

	/**
	 * The posts of the category that are not downloaded yet, newest first, with the columns a
	 * download needs; for 78, the download list (the rows markPost put on it, which leave it once
	 * downloaded).
	 */
	public ArrayList<SettingsHolder> loadPosts(byte category, boolean downloaded) {
		ArrayList<SettingsHolder> result = new ArrayList<>();
		String query = downloaded
				? "SELECT pi, ky, ur, ix, tp FROM post WHERE ct=? AND dl>0 ORDER BY dt DESC"
				: "SELECT pi, ky, ur, ix, tp FROM post WHERE ct=? AND (dl IS NULL OR dl <= 0) ORDER BY dt DESC";
		String[] args = { String.valueOf(category) };
		if (category == 78) {
			query = "SELECT pi, ky, ur, ix, tp FROM post WHERE dl<0 ORDER BY dt DESC";
			args = null;
		}
		Cursor c = getReadableDatabase().rawQuery(query, args);
		if (c == null)
			return result;
		if (c.moveToFirst()) {
			do {
				ExtendedInfo info = new ExtendedInfo();
				info.isbn = c.getString(1);
				info.publisher = c.getString(2);
				info.chapter = c.getInt(0);
				info.code = (byte) c.getInt(4);
				result.add(new SettingsHolder(info));
			} while (c.moveToNext());
		}
		c.close();
		return result;
	}

	/**
	 * A tile's posts kept on the device, whole rows, newest first: 84 the bookmarked posts, 86 (or
	 * downloaded) the downloaded posts of every category, 78 the download list.
	 */
	public ArrayList<SettingsHolder> queryCategory(byte category, boolean downloaded) {
		if (category == 84)
			return loadBookmarks();
		ArrayList<SettingsHolder> result = new ArrayList<>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM post WHERE "
				+ (category == 86 || downloaded ? "dl>0" : "dl<0") + " ORDER BY dt DESC", null);
		while (c.moveToNext())
			result.add(AppUtils.postFromCursor(c));
		c.close();
		return result;
	}

	/** The bookmarked posts (bk set), one entry per post, last bookmarked first. */
	private ArrayList<SettingsHolder> loadBookmarks() {
		ArrayList<SettingsHolder> result = new ArrayList<>();
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM post WHERE bk IS NOT NULL GROUP BY pi ORDER BY MAX(bk) DESC", null);
		while (c.moveToNext())
			result.add(AppUtils.postFromCursor(c));
		c.close();
		return result;
	}
}
