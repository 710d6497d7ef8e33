/*
 * Stores chats, messages and notifications in one SQLite database, shared through a lazily created
 * singleton. onCreate builds the chat, message and notif tables, and onUpgrade from version 1 or
 * lower drops and rebuilds chat and message before creating notif. The insert methods query for an
 * existing row first and insert only items not already stored, so repeated syncs do not duplicate
 * rows. getMessages reads messages back in pages of 30 ordered by m, and insertNotifications also
 * deletes stored notif rows above the batch's last id that the batch does not contain.
 */
package app.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.download.parcel.ParcelableItem;
import app.download.parcel.ItemList;
import app.download.parcel.ItemEntry;
import app.download.parcel.JsonRecord;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ChatDatabase extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "ChatDB";

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built helper.
	 */
	public static volatile ChatDatabase instance;

	public ChatDatabase(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The context from the first call builds the instance; contexts passed on later calls are
	 * ignored.
	 */
	public static ChatDatabase getInstance(Context c) {
		if (instance == null) {
			synchronized (ChatDatabase.class) {
				if (instance == null)
					instance = new ChatDatabase(c);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chat ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "c INTEGER, " // chat id
				+ "t INTEGER, "
				+ "fi INTEGER, " // chat flag
				+ "un TEXT, " // chat username
				+ "at TEXT, " // chat `at` string
				+ "cs BOOLEAN DEFAULT 0, "
				+ "sn BOOLEAN DEFAULT 1, " // chat notify flag
				+ "dt INT DEFAULT 0, " // date of last message
				+ "dtl INT DEFAULT 0, "
				+ "ft BOOLEAN DEFAULT 0, "
				+ "tp INT(2) DEFAULT 0)");

		// When a message is inserted without tp, the DEFAULT 2 applies; getMessages' sync query
		// only returns rows with tp=0.
		db.execSQL("CREATE TABLE message ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "t INTEGER, " // message type
				+ "c INTEGER, " // chat id
				+ "m INTEGER, " // server id
				+ "tt TEXT, " // message text
				+ "ext TEXT, " // extra string
				+ "un VARCHAR( 15 ), " // sender username
				+ "dt INT DEFAULT 0," // date of message
				+ "tp INT(2) DEFAULT 2)");

		// save notification
		db.execSQL("CREATE TABLE notif ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "rf INTEGER, " // reference of notification
				+ "ext TEXT, " // extra json string
				+ "tp INT(2), " // reference type
				+ "dt INTEGER)"); // date of notification in minutes since 1970

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving from version 1 to 2 discards every stored chat and message row rather than
		// migrating them.
		if (oldVersion <= 1) {
			db.execSQL("DROP TABLE IF EXISTS chat");
			db.execSQL("DROP TABLE IF EXISTS message");
			db.execSQL("CREATE TABLE chat ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "c INTEGER, " // chat id
					+ "t INTEGER, "
					+ "fi INTEGER, " // chat flag
					+ "un TEXT, " // chat username
					+ "at TEXT, " // chat `at` string
					+ "cs BOOLEAN DEFAULT 0, "
					+ "sn BOOLEAN DEFAULT 1, " // chat notify flag
					+ "dt INT DEFAULT 0, " // date of last message
					+ "dtl INT DEFAULT 0, "
					+ "ft BOOLEAN DEFAULT 0, "
					+ "tp INT(2) DEFAULT 0)");

			db.execSQL("CREATE TABLE message ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "t INTEGER, " // message type
					+ "c INTEGER, " // chat id
					+ "m INTEGER, " // server id
					+ "tt TEXT, " // message text
					+ "ext TEXT, " // extra string
					+ "un VARCHAR( 15 ), " // sender username
					+ "dt INT DEFAULT 0," // date of message
					+ "tp INT(2) DEFAULT 2)");

			// save notification
			db.execSQL("CREATE TABLE notif ( " + "i INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "rf INTEGER, " // reference of notification
					+ "ext TEXT, " // extra json string
					+ "tp INT(2), " // reference type
					+ "dt INTEGER)"); // date of notification in minutes since 1970
		}
	}

	/**
	 * Updates every chat row whose c equals chatId, storing 1 for true and 0 for false; nothing
	 * changes if no such row exists.
	 */
	public void setChatNotify(int chatId, boolean set) {
		ContentValues cv = new ContentValues();
		cv.put("sn", set ? 1 : 0);
		getWritableDatabase().update("chat", cv, "c=" + chatId, null);
	}

	/** Marks the chat seen (the sn flag the chat list shows as its seen mark). */
	public void markChatSeen(int chatId, boolean seen) {
		// Writes the same sn column as setChatNotify, so the two calls cannot be told apart in the
		// database.
		setChatNotify(chatId, seen);
	}

	/**
	 * Returns the largest m (isUpper) or the smallest m stored for the chat, or 0 when it has no
	 * messages; for m values 5, 9 and 12 that is 12 or 5.
	 */
	public int getBoundaryMessageId(int chatId, boolean isUpper) {
		String query = isUpper
				? "SELECT m FROM message WHERE c=" + chatId + " ORDER BY m" + " DESC LIMIT 1"
				: "SELECT m FROM message WHERE c=" + chatId + " ORDER BY m" + " ASC LIMIT 1";

		Cursor c = getReadableDatabase().rawQuery(query, null);
		if (c == null)
			return 0;
		int result = 0;
		if (c.moveToFirst())
			result = c.getInt(0);
		c.close();
		return result;
	}

	public void setChatFlag(int chatId, int flag) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fi", flag);
		db.update("chat", cv, "c=" + chatId, null);
	}

	/**
	 * Matches on the un column, not on the chat id column c.
	 */
	public void setChatAt(String chatSingleId, String at) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("at", at);
		db.update("chat", cv, "un=?", new String[] { String.valueOf(chatSingleId) });
	}

	/**
	 * Existence is judged only by the t column against each item's width. Each item is checked
	 * after the previous one was inserted, so a repeated width later in the same list is skipped.
	 * Returns false for an empty list, otherwise true when at least one row was inserted.
	 */
	public boolean insertChats(ArrayList<ParcelableItem> chats) {
		if (chats.size() < 1)
			return false;
		boolean newChatAdded = false;
		for (int i = 0; i < chats.size(); i++) {
			String request = "SELECT i FROM chat WHERE t=" + chats.get(i).width;
			Cursor c = getReadableDatabase().rawQuery(request, null);
			boolean chatExist = false;
			if (c != null) {
				chatExist = c.getCount() != 0;
				c.close();
			}
			if (!chatExist) {
				if (!newChatAdded)
					newChatAdded = true;
				ContentValues cv = new ContentValues();
				cv.put("c", chats.get(i).index);
				cv.put("dt", chats.get(i).order);
				cv.put("sn", chats.get(i).locked ? 1 : 0);
				cv.put("t", chats.get(i).width);
				cv.put("at", chats.get(i).title);
				cv.put("un", chats.get(i).summary);
				cv.put("cs", chats.get(i).hidden);
				getWritableDatabase().insert("chat", null, cv);
			}
		}
		return newChatAdded;
	}

	/**
	 * Messages are matched against stored rows by m, using each entry's x. The returned ItemList
	 * holds only the entries actually inserted and whether a new chat appeared. An empty input
	 * returns the given list with false.
	 */
	public ItemList insertMessages(ArrayList<ItemEntry> chats, boolean checkNewChat,
			boolean updateChatDate, boolean updateMessageType) {
		ArrayList<ItemEntry> chats2 = new ArrayList<>();
		if (chats.size() < 1)
			return new ItemList(false, chats);
		boolean newChatAdded = false;
		ArrayList<Integer> newChatIds = new ArrayList<>();
		for (int i = 0; i < chats.size(); i++) {
			String request = "SELECT i FROM message WHERE m=" + chats.get(i).x;
			Cursor c = getReadableDatabase().rawQuery(request, null);
			boolean messageExist = false;
			if (c != null) {
				messageExist = c.getCount() != 0;
				c.close();
			}
			boolean newChatCreating = false;
			if (checkNewChat) {
				// newChatIds makes the chat-table lookup run once per distinct chat id, on that
				// id's first entry in the list.
				if (!newChatIds.contains(chats.get(i).level)) {
					newChatIds.add(chats.get(i).level);
					request = "SELECT i FROM chat WHERE c=" + chats.get(i).level;
					c = getReadableDatabase().rawQuery(request, null);
					boolean chatExist = false;
					if (c != null) {
						chatExist = c.getCount() != 0;
						c.close();
					}
					// stays true once any chat checked is new
					newChatAdded = newChatAdded || (!chatExist && !messageExist);
					newChatCreating = true;
				}
			}
			if (!messageExist) {
				// Only the first entry of each chat id clears the chat's sn flag; if the chat row
				// does not exist yet, this update touches no row.
				if (newChatCreating)
					setChatNotify(chats.get(i).level, false);
				if (updateChatDate)
					updateChatDate(chats.get(i).level, chats.get(i).height);
				chats2.add(chats.get(i));
				ContentValues cv = new ContentValues();
				cv.put("c", chats.get(i).level);
				cv.put("tt", chats.get(i).title);
				cv.put("m", chats.get(i).x);
				cv.put("un", chats.get(i).subtitle);
				cv.put("ext", chats.get(i).key);
				cv.put("dt", chats.get(i).height);
				// Without updateMessageType the row takes the column default tp of 2.
				if (updateMessageType)
					cv.put("tp", chats.get(i).width);
				cv.put("t", chats.get(i).y);
				getWritableDatabase().insert("message", null, cv);
			}
		}
		return new ItemList(newChatAdded, chats2);
	}

	private void updateChatDate(int chatId, int date) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dt", date);
		db.update("chat", cv, "c=" + chatId, null);
	}

	/**
	 * Three modes: sync returns up to 30 newest messages with m above maxMessageId and tp=0;
	 * otherwise maxMessageId 0 gives the latest 30, and any other value gives the 30 just below
	 * it, for paging backwards. Results are always newest first.
	 */
	public ArrayList<ItemEntry> getMessages(int chatId, int maxMessageId, boolean isSyncJob) {
		ArrayList<ItemEntry> chatItems = new ArrayList<>();
		String query;
		if (isSyncJob) {
			query = "SELECT * FROM message WHERE c=" + chatId + " AND m>" + maxMessageId
					+ " AND tp=0 ORDER BY m DESC LIMIT 30";
		} else {
			if (maxMessageId == 0) {
				query = "SELECT * FROM message WHERE c=" + chatId + " ORDER BY m" + " DESC LIMIT "
						+ 30;
			} else {
				query = "SELECT * FROM message WHERE c=" + chatId + " AND m" + "<" + maxMessageId
						+ " ORDER BY m" + " DESC LIMIT " + 30;
			}
		}
		Cursor c = getReadableDatabase().rawQuery(query, null);
		if (c == null)
			return chatItems;
		if (c.moveToFirst()) {
			do {
				/* 0:i, 1:t, 2:c, 3:m, 4:tt, 5:ext, 6:un, 7:dt, 8:tp */
				chatItems.add(new ItemEntry(c.getInt(0), c.getInt(1), c.getInt(3), c.getInt(2),
						(byte) c.getInt(8), c.getString(4), c.getString(6), null, c.getInt(7),
						c.getString(5)));
			} while (c.moveToNext());
		}
		c.close();
		return chatItems;
	}

	public boolean insertNotifications(ArrayList<JsonRecord> notifRecords) {
		SQLiteDatabase db = getWritableDatabase();
		boolean result = false;
		if (notifRecords.size() >= 1) {
			// Builds a comma-separated id list, e.g. ids 4, 7, 9 become "4,7,9", for the IN query
			// below.
			StringBuilder idMessages = new StringBuilder(notifRecords.get(0).id + "");
			for (int j = 1; j < notifRecords.size(); j++) {
				idMessages.append(",");
				idMessages.append(notifRecords.get(j).id);
			}
			ArrayList<Integer> ids = new ArrayList<>();
			String request = "SELECT i FROM notif WHERE i IN (" + idMessages.toString() + ")";
			Cursor c = getReadableDatabase().rawQuery(request, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ids.add(c.getInt(0));
					} while (c.moveToNext());
				}
				c.close();
			}
			// The last record's id is taken as the batch's upper bound, so the list is expected in
			// ascending id order.
			int maxId = notifRecords.get(notifRecords
					.size() - 1).id;
			ArrayList<Integer> rowIds = new ArrayList<>();
			request = "SELECT i FROM notif WHERE i > " + maxId;
			c = getReadableDatabase().rawQuery(request, null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						rowIds.add(c.getInt(0));
					} while (c.moveToNext());
				}
				c.close();
			}

			Calendar tdy = Calendar.getInstance();
			tdy.add(Calendar.DAY_OF_YEAR, 1); // add one day to today
			// Minutes since 1970 for this moment plus one day, the fallback date for records whose
			// count is 0.
			int time = (int) (tdy.getTimeInMillis() / (1000 * 60));
			for (int i = 0; i < notifRecords.size(); i++) {
				JsonRecord record = notifRecords.get(i);
				// Cast to Integer so ArrayList removes the matching value; the int overload would
				// remove by position instead.
				rowIds.remove((Integer) record.id);
				// Records whose id is already stored are left untouched, not updated.
				if (ids.indexOf(record.id) < 0) {
					ContentValues cv = new ContentValues();
					cv.put("i", record.id);
					cv.put("rf", record.index);

					JSONObject extra = record.payload;
					cv.put("ext", extra == null ? null : extra.toString());

					cv.put("tp", record.type);

					// if no date set use the date one day from now
					cv.put("dt", record.count == 0 ? time : record.count);

					db.insert("notif", null, cv);
				}
			}
			// delete stored records above the last id that are not in the list
			if (rowIds.size() > 0) {
				// The remaining ids are stored rows above the batch's last id; e.g. a batch ending
				// at 9 with stored 10 and 12 deletes both.
				String condition = TextUtils.join(",", rowIds);
				getWritableDatabase().delete("notif", "i IN (" + condition + ")", null);
			}
			// True when fewer of the given ids were already stored than records supplied; with
			// distinct ids that means at least one record was inserted. An empty list returns
			// false.
			if (ids.size() != notifRecords.size())
				result = true;
		}
		return result;
	}
}
