/*
 * Maps one recording to a row of a single SQLite table and back. Each operation opens its own
 * writable database through DbHelper using the Application instance, so MyApplication.onCreate
 * must have run first; try-with-resources then closes the database. save inserts a row and keeps
 * its new id, findAll builds objects in the table's column order, and update and delete find rows
 * by _id.
 */
package com.tortelix.recorder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortelix.recorder.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One recording, stored as a row of the recorder table.
 */
public class RecorderInfo {

    private static final String TABLE = "recorder";

    private long id;
    private String fileName;
    private String filePath;
    private long size;
    private long createTime;

    public RecorderInfo(String fileName, String filePath, long size, long createTime) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.size = size;
        this.createTime = createTime;
    }

    public long getID() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void save() {
        try (SQLiteDatabase db = open()) {
            // insert returns the new _id, or -1 when the insert fails; delete later uses this id.
            id = db.insert(TABLE, null, values());
        }
    }

    /**
     * The row is chosen by the id argument, not by this object's id field, and all four data
     * columns are overwritten from this object's fields.
     */
    public void update(long id) {
        try (SQLiteDatabase db = open()) {
            db.update(TABLE, values(), "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Removes the row and the recording's file.
     */
    public void delete() {
        try (SQLiteDatabase db = open()) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
        // File.delete returns false rather than throwing when the file is absent, so a row whose
        // file is already gone is still removed.
        new File(filePath).delete();
    }

    /**
     * All recordings, newest first.
     */
    public static List<RecorderInfo> findAll() {
        List<RecorderInfo> list = new ArrayList<RecorderInfo>();
        try (SQLiteDatabase db = open();
             Cursor c = db.query(TABLE, null, null, null, null, null, "create_time DESC, _id DESC")) {
            while (c.moveToNext()) {
                // Columns are read by position, which matches the CREATE TABLE order: _id,
                // file_name, file_path, size, create_time.
                RecorderInfo info = new RecorderInfo(c.getString(1), c.getString(2), c.getLong(3), c.getLong(4));
                info.id = c.getLong(0);
                list.add(info);
            }
        }
        return list;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("file_path", filePath);
        values.put("size", size);
        values.put("create_time", createTime);
        return values;
    }

    private static SQLiteDatabase open() {
        return new DbHelper(MyApplication.getInstance()).getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "recorder.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT,"
                    + " file_path TEXT, size INTEGER, create_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
