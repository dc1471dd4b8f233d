package com.sydalix.quercircle.entity;

/**
 * One function tile: its name and the drawable resource id shown as its background.
 */
public class AppBean {
	private String funcName;
	private int icon;

	public AppBean(String funcName, int icon) {
		this.funcName = funcName;
		this.icon = icon;
	}

	public String getFuncName() { return funcName; }
	public int getIcon() { return icon; }
}
