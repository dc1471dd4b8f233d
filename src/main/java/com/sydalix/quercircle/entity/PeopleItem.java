package com.sydalix.quercircle.entity;

/**
 * A user search row (user/searchUser). each: "1" mutual, "2" not followed, "3" followed.
 */
public class PeopleItem {
	private String uid, user_id, username, avatar, each;

	public String getUid() { return uid; }
	public String getUser_id() { return user_id; }
	public String getUsername() { return username; }
	public String getAvatar() { return avatar; }
	public String getEach() { return each; }
	public void setEach(String each) { this.each = each; }
}
