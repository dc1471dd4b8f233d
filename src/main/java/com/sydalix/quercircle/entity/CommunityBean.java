/*
 * Serializable bean holding six string values, among them a user id, a page, a token and a school
 * id, each exposed through a plain getter and setter.
 */
package com.sydalix.quercircle.entity;

public class CommunityBean extends BaseBean {
	private String user_id;
	private String my;
	/**
	 * The page is stored as text, not as an int, so any numeric paging has to parse it first.
	 */
	private String page;
	private String dynamic_label;
	private String token;
	private String school_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMy() {
		return my;
	}

	public void setMy(String my) {
		this.my = my;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getDynamic_label() {
		return dynamic_label;
	}

	public void setDynamic_label(String dynamic_label) {
		this.dynamic_label = dynamic_label;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
}
