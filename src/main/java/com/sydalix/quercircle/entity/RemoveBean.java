package com.sydalix.quercircle.entity;

/**
 * Request: the owner removes member uid from circle cid (circle/remove).
 */
public class RemoveBean extends BaseBean {
	private String token;
	private String uid;
	private String cid;

	public void setToken(String token) { this.token = token; }
	public void setUid(String uid) { this.uid = uid; }
	public void setCid(String cid) { this.cid = cid; }
}
