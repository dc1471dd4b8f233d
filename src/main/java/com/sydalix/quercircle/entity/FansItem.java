package com.sydalix.quercircle.entity;

/**
 * A follow/fan row (user/fans, user/otherFans). each "1" = mutual; type is set by the client only.
 */
public class FansItem {
	private String user_id, username, avatar, each, type;

	public String getUser_id() { return user_id; }
	public String getUsername() { return username; }
	public String getAvatar() { return avatar; }
	public String getEach() { return each; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
