package com.sydalix.quercircle.entity;

/**
 * Request: a comment on dynamic did (Dynamic/comment). pid is the comment replied to ("" or null
 * for a top-level comment); position is the "@" index in content ("-1" or null for none).
 */
public class SendCommentBean extends BaseBean {
	private String token;
	private String did;
	private String pid;
	private String content;
	private String img;
	private String at_uid;
	private String position;

	public void setToken(String token) { this.token = token; }
	public void setDid(String did) { this.did = did; }
	public String getPid() { return pid; }
	public void setPid(String pid) { this.pid = pid; }
	public void setContent(String content) { this.content = content; }
	public void setImg(String img) { this.img = img; }
	public void setAt_uid(String at_uid) { this.at_uid = at_uid; }
	public void setPosition(String position) { this.position = position; }
}
