/*
 * Serializable pair of diamond id and name strings with getters and setters, without the path that
 * DiamondItem holds.
 */
package com.sydalix.quercircle.entity;

public class DiamondBean extends BaseBean {
	private String diamond_id;
	private String diamond_name;

	public String getDiamond_id() {
		return diamond_id;
	}

	public void setDiamond_id(String diamond_id) {
		this.diamond_id = diamond_id;
	}

	public String getDiamond_name() {
		return diamond_name;
	}

	public void setDiamond_name(String diamond_name) {
		this.diamond_name = diamond_name;
	}

}
