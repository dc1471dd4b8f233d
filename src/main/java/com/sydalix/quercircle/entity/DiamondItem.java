/*
 * Plain diamond record with id, name and path strings behind getters and setters; it extends no
 * base and implements nothing, so it is not Serializable.
 */
package com.sydalix.quercircle.entity;

public class DiamondItem {
	private String diamond_id, diamond_name, diamond_path;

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

	public String getDiamond_path() {
		return diamond_path;
	}

	public void setDiamond_path(String diamond_path) {
		this.diamond_path = diamond_path;
	}
}
