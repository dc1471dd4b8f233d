package com.sydalix.quercircle.entity;

/**
 * A like notice (user/zan). type 1 = a like on my dynamic, otherwise on my comment;
 * at_uid is the liker, did the dynamic.
 */
public class GoodBean {
	private String avatar, username, parent_content, createtime, dynamic_type, at_uid, did;
	private int type;

	public String getAvatar() { return avatar; }
	public String getUsername() { return username; }
	public String getParent_content() { return parent_content; }
	public String getCreatetime() { return createtime; }
	public String getDynamic_type() { return dynamic_type; }
	public String getAt_uid() { return at_uid; }
	public String getDid() { return did; }
	public int getType() { return type; }
}
