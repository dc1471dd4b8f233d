package com.sydalix.quercircle.entity;

/**
 * Request: push notice switch (user/closeJpush). type 1 likes, 2 comments, 3 follows; state 1 on, 2 off.
 */
public class TuiSongBean extends BaseBean {
	private String token;
	private String type;
	private String state;

	public void setToken(String token) { this.token = token; }
	public void setType(String type) { this.type = type; }
	public void setState(String state) { this.state = state; }
}
