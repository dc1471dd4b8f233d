/*
 * Serializable bean with one isfirst string and its getter and setter.
 */
package com.sydalix.quercircle.entity;

public class IsFirst extends BaseBean {
	private String isfirst;

	public String getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(String isfirst) {
		this.isfirst = isfirst;
	}
}
