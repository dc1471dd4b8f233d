package com.sydalix.quercircle.entity;

/**
 * A reply under a comment. position is the index of the "@" mention in content, "-1" for none.
 */
public class ReplyDetailBean {
	private String cid, cuid, username, content, position, at_uid, at_username;

	public String getCid() { return cid; }
	public String getCuid() { return cuid; }
	public String getUsername() { return username; }
	public String getContent() { return content; }
	public String getPosition() { return position; }
	public String getAt_uid() { return at_uid; }
	public String getAt_username() { return at_username; }
}
