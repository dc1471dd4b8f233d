/*
 * Holds the search keyword and session token; both stay null until their setters run.
 */
package com.sydalix.quercircle.entity;

/**
 * Request: user search (user/searchUser).
 */
public class PeopleBean extends BaseBean {
	private String keyword;
	private String token;

	public void setKeyword(String keyword) { this.keyword = keyword; }
	public void setToken(String token) { this.token = token; }
}
