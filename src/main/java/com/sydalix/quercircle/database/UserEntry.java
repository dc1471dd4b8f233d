package com.sydalix.quercircle.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydalix.quercircle.MyApplication;

/**
 * The logged-in IM user as a local row; friends and friend invitations are stored per user. The
 * rows live in one small SQLite database, opened with the application context.
 */
public class UserEntry {
    public long id;
    public String username;
    public String appKey;

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    /**
     * The row for this IM user, created on first use.
     */
    public static UserEntry getUser(String username, String appKey) {
        Cursor cursor = db().query("users", new String[]{"_id"}, "username = ? AND app_key = ?",
                new String[]{nz(username), nz(appKey)}, null, null, null);
        try {
            UserEntry user = new UserEntry(username, appKey);
            if (cursor.moveToFirst()) {
                user.id = cursor.getLong(0);
            } else {
                user.save();
            }
            return user;
        } finally {
            cursor.close();
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("username", nz(username));
        values.put("app_key", nz(appKey));
        if (id == 0) {
            id = db().insert("users", null, values);
        } else {
            db().update("users", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    private static Helper helper;
    private static Context helperContext;

    /**
     * Null keys are stored as "", since SQLite cannot bind a null selection argument.
     */
    static String nz(String value) {
        return value == null ? "" : value;
    }

    static synchronized SQLiteDatabase db() {
        // One helper per application context (a new application gets its own).
        if (helper == null || helperContext != MyApplication.context) {
            helperContext = MyApplication.context;
            helper = new Helper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "im_entries.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, app_key TEXT)");
            db.execSQL("CREATE TABLE friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " uid INTEGER, username TEXT, note_name TEXT, nick_name TEXT, app_key TEXT, avatar TEXT,"
                    + " display_name TEXT, letter TEXT)");
            db.execSQL("CREATE TABLE recommends (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " uid INTEGER, username TEXT, note_name TEXT, nick_name TEXT, app_key TEXT, avatar TEXT,"
                    + " display_name TEXT, reason TEXT, state TEXT, btn_state INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
