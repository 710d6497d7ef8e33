package app.download.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.util.AppUtils;

// This class represents a file download task and the state that is stored in the database.

public class DownloadTask {
    public int taskId;     // ID of the task in the database
    public String name;
    public long size;      // File size in bytes
    public int position;
    public String url;     // File URL
    public byte status;    // Status code
    public byte channel;
    public byte pauseCode;
    public String saveAs;  // Local file save path
    public boolean verifying;
    public String extra;
    public boolean notify = true;
    public int pieceCount = 0;
    public boolean prioritized = true;
    public boolean resumable = true;
    public byte taskType = 0;

    // Empty constructor with default initializations
    public DownloadTask() {
        taskId = 0;
        size = 0;
        status = 0;
        pauseCode = 0;
        channel = 0;
        taskType = 0;
        pieceCount = 0;
        position = 0;
    }

    // Full constructor for convenience
    public DownloadTask(long size, String name, String url, int status, int channel,
                        String saveAs, boolean prioritized, int position, int pieceCount, int taskType, boolean verifying) {
        this.taskId = 0;
        this.name = name;
        this.size = size;
        // Values outside byte range wrap; for example, a status of 300 is stored as 44.
        this.status = (byte) status;
        this.url = url;
        this.pauseCode = 0;
        this.channel = (byte) channel;
        this.taskType = (byte) taskType;
        this.pieceCount = pieceCount;
        this.position = position;
        this.notify = true;
        this.resumable = true;
        this.saveAs = saveAs;
        this.extra = "";
        this.prioritized = prioritized;
        this.verifying = verifying;
    }

    // Converts the task fields to ContentValues for the database
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        // The id column is written only for a nonzero taskId; both constructors leave it at 0.
        if (taskId != 0) v.put("id", taskId);
        v.put("nm", name);
        v.put("si", size);
        // Keys here must match the ones readFromCursor reads back.
        v.put("st", status);
        v.put("url", url);
        v.put("pc", pauseCode);
        v.put("ch", channel);
        // Booleans are read back as integers, so nt, rsm and pr count as true for any value above
        // 0.
        v.put("nt", notify);
        v.put("rsm", resumable);
        v.put("sa", saveAs);
        v.put("et", extra);
        v.put("pr", prioritized);
        v.put("iv", verifying);
        // Every call stamps the current time, so dt changes on each save.
        v.put("dt", AppUtils.currentTimestamp());
        v.put("pi", pieceCount);
        v.put("pos", position);
        v.put("tp", taskType);
        return v;
    }

    // Restores task fields from a database cursor row; only the id unless isPartial is true
    public void readFromCursor(Cursor c, boolean isPartial) {
        taskId = c.getInt(c.getColumnIndex("id"));
        if (!isPartial) return;
        size = c.getLong(c.getColumnIndex("si"));
        name = c.getString(c.getColumnIndex("nm"));
        status = (byte) c.getInt(c.getColumnIndex("st"));
        url = c.getString(c.getColumnIndex("url"));
        pauseCode = (byte) c.getInt(c.getColumnIndex("pc"));
        channel = (byte) c.getInt(c.getColumnIndex("ch"));
        notify = c.getInt(c.getColumnIndex("nt")) > 0;
        resumable = c.getInt(c.getColumnIndex("rsm")) > 0;
        saveAs = c.getString(c.getColumnIndex("sa"));
        extra = c.getString(c.getColumnIndex("et"));
        prioritized = c.getInt(c.getColumnIndex("pr")) > 0;
        // Unlike the other flags, verifying is true only for exactly 1.
        verifying = c.getInt(c.getColumnIndex("iv")) == 1;
        pieceCount = c.getInt(c.getColumnIndex("pi"));
        position = c.getInt(c.getColumnIndex("pos"));
        taskType = (byte) c.getInt(c.getColumnIndex("tp"));
    }
}
