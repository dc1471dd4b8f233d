/*
 * Maps one row of the recommends table, a received friend invitation, to a mutable object.
 * getEntry finds the row by owner, username and appKey, and save inserts it while id is 0 and
 * otherwise updates the row with that id. All access goes through UserEntry.db(), and a null
 * username or appKey is stored as "" via UserEntry.nz, so the same values match on lookup.
 */
package com.sydalix.quercircle.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A friend invitation received by the logged-in user (table recommends). state holds a
 * FriendInvitation value and reason the sender's message.
 */
public class FriendRecommendEntry {
    /**
     * getEntry reads columns by index, so this order must match the constructor: 1–9 are uid
     * through state, and 10, btn_state, is passed last, after user.
     */
    private static final String[] COLUMNS = {"_id", "uid", "username", "note_name", "nick_name", "app_key",
            "avatar", "display_name", "reason", "state", "btn_state"};

    /**
     * Stays 0 until the first save, which then keeps the row id returned by the insert so later
     * saves update that row.
     */
    public long id;
    public long uid;
    public String username;
    public String noteName;
    public String nickName;
    public String appKey;
    public String avatar;
    public String displayName;
    public String reason;
    public String state;
    public int btnState;
    public UserEntry user;

    public FriendRecommendEntry(long uid, String username, String noteName, String nickName, String appKey,
                                String avatar, String displayName, String reason, String state, UserEntry user,
                                int btnState) {
        this.uid = uid;
        this.username = username;
        this.noteName = noteName;
        this.nickName = nickName;
        this.appKey = appKey;
        this.avatar = avatar;
        this.displayName = displayName;
        this.reason = reason;
        this.state = state;
        this.user = user;
        this.btnState = btnState;
    }

    /**
     * The stored invitation from username/appKey to user, or null.
     */
    public static FriendRecommendEntry getEntry(UserEntry user, String username, String appKey) {
        // A null owner returns null at once, since there is no user_id to query.
        if (user == null) {
            return null;
        }
        Cursor c = UserEntry.db().query("recommends", COLUMNS, "user_id = ? AND username = ? AND app_key = ?",
                new String[]{String.valueOf(user.id), UserEntry.nz(username), UserEntry.nz(appKey)}, null, null, null);
        try {
            // No stored invitation gives null, and with several matches only the first row is
            // taken.
            if (!c.moveToFirst()) {
                return null;
            }
            FriendRecommendEntry entry = new FriendRecommendEntry(c.getLong(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8),
                    c.getString(9), user, c.getInt(10));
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
        values.put("reason", reason);
        values.put("state", state);
        values.put("btn_state", btnState);
        // Whether a row exists is judged only by id. An entry built with the constructor and then
        // saved gets a new row, even if getEntry would have found one for the same sender.
        if (id == 0) {
            id = UserEntry.db().insert("recommends", null, values);
        } else {
            UserEntry.db().update("recommends", values, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
