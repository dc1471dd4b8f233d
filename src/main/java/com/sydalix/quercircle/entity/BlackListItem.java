package com.sydalix.quercircle.entity;

/**
 * A blocked user (user/myFriends type 2). Same JSON keys as a friend row (indexable.lianxiren.PhoneDto);
 * item_id is the blocked user's id and is what cancelBlankList sends back.
 */
public class BlackListItem {
	private String item_id, user_id, username, avatar;

	public String getItem_id() { return item_id; }
	public String getUser_id() { return user_id; }
	public String getUsername() { return username; }
	public String getAvatar() { return avatar; }
}
