/*
 * Serializable bean carrying a single cid string with its getter and setter.
 */
package com.sydalix.quercircle.entity;

public class CircleCidResult extends BaseBean {
	private String cid;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
