package com.sydalix.quercircle.entity;

/**
 * Request: school search (Dynamic/searchSchool); school is a substring filter, "" for all.
 */
public class SelectSchoolBean extends BaseBean {
	private String token;
	private String school;

	public void setToken(String token) { this.token = token; }
	public void setSchool(String school) { this.school = school; }
}
