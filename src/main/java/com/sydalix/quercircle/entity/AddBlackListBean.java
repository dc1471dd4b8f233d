/*
 * Serializable holder for an item id and a token, both plain strings read and written through
 * getters and setters.
 */
package com.sydalix.quercircle.entity;

public class AddBlackListBean extends BaseBean {
	private String item_id;
	private String token;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
