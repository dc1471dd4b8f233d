package com.sydalix.quercircle.entity;

/**
 * A comment or @ notice (user/comment, user/myAt). pid "0" = a comment on my dynamic
 * (parent_img/parent_content are the dynamic's), else a reply to my comment.
 */
public class RemakeBean {
	private String avatar, username, content, createtime, pid, parent_img, parent_content;
	private String dynamic_type, at_uid, did;

	public String getAvatar() { return avatar; }
	public String getUsername() { return username; }
	public String getContent() { return content; }
	public String getCreatetime() { return createtime; }
	public String getPid() { return pid; }
	public String getParent_img() { return parent_img; }
	public String getParent_content() { return parent_content; }
	public String getDynamic_type() { return dynamic_type; }
	public String getAt_uid() { return at_uid; }
	public String getDid() { return did; }
}
