/*
 * Maps one row of the friends table to a mutable object. getFriend looks a friend up by owner,
 * username and appKey; save inserts the row or updates it depending on whether id is still 0;
 * delete removes the row by id. All three go through UserEntry.db() and store a null username or
 * appKey as "" via UserEntry.nz, so lookups can match the stored values.
 */
package com.sydalix.quercircle.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A friend of the logged-in user (table friends), kept when an invitation is accepted.
 */
public class FriendEntry {
    /**
     * getFriend reads the cursor by position, so index 0 must stay _id and indexes 1–8 must follow
     * the constructor's parameter order.
     */
    private static final String[] COLUMNS = {"_id", "uid", "username", "note_name", "nick_name", "app_key",
            "avatar", "display_name", "letter"};

    /**
     * The row id is 0 until the entry is stored, which makes save insert instead of update.
     */
    public long id;
    public long uid;
    public String username;
    public String noteName;
    public String nickName;
    public String appKey;
    public String avatar;
    public String displayName;
    public String letter;
    public UserEntry user;

    public FriendEntry(long uid, String username, String noteName, String nickName, String appKey,
                       String avatar, String displayName, String letter, UserEntry user) {
        this.uid = uid;
        this.username = username;
        this.noteName = noteName;
        this.nickName = nickName;
        this.appKey = appKey;
        this.avatar = avatar;
        this.displayName = displayName;
        this.letter = letter;
        this.user = user;
    }

    /**
     * The stored friend username/appKey of user, or null.
     */
    public static FriendEntry getFriend(UserEntry user, String username, String appKey) {
        // Without an owner there is no user_id to filter on, so no query is made.
        if (user == null) {
            return null;
        }
        Cursor c = UserEntry.db().query("friends", COLUMNS, "user_id = ? AND username = ? AND app_key = ?",
                new String[]{String.valueOf(user.id), UserEntry.nz(username), UserEntry.nz(appKey)}, null, null, null);
        try {
            // If several rows match, only the first one is used.
            if (!c.moveToFirst()) {
                return null;
            }
            FriendEntry entry = new FriendEntry(c.getLong(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), user);
            entry.id = c.getLong(0);
            return entry;
        } finally {
            c.close();
        }
    }

    public void save() {
        ContentValues values = new ContentValues();
        values.put("user_id", user.id);
        values.put("uid", uid);
        values.put("username", UserEntry.nz(username));
        values.put("note_name", noteName);
        values.put("nick_name", nickName);
        values.put("app_key", UserEntry.nz(appKey));
        values.put("avatar", avatar);
        values.put("display_name", displayName);
        values.put("letter", letter);
        if (id == 0) {
            id = UserEntry.db().insert("friends", null, values);
        } else {
            UserEntry.db().update("friends", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public void delete() {
        UserEntry.db().delete("friends", "_id = ?", new String[]{String.valueOf(id)});
    }
}
