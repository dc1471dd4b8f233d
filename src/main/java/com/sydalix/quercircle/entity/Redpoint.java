package com.sydalix.quercircle.entity;

/**
 * Stored count of unread messages behind the message tab's red dot.
 */
public class Redpoint extends BaseBean {
	private int num;

	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
}
