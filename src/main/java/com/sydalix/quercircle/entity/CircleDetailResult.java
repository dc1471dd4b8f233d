/*
 * Holds the circle detail response as plain read-only fields named after its keys, with the joined
 * members in a nested People list. Nothing here validates or converts values, so any field missing
 * from the response stays null.
 */
package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Circle detail (circle/detail). Unlike CircleItem, img_type is a String here ("1"/"2"/"3").
 * gid is the numeric IM group id; list holds the joined members.
 */
public class CircleDetailResult {
	private String cid, gid, uid, title, payment_type, status, requirement, address, start_time, end_time;
	private String username, avatar, icon, age, sex;
	private String img_type, img1, img2, img3;
	/**
	 * male_num, female_num and number are Strings (for example "3") and must be parsed before any
	 * arithmetic.
	 */
	private String male_num, female_num, number, sex_type, enter, own;
	/**
	 * Null when the response has no list key, and getList returns it as is.
	 */
	private List<People> list;

	public String getCid() { return cid; }
	public String getGid() { return gid; }
	public String getUid() { return uid; }
	public String getTitle() { return title; }
	public String getPayment_type() { return payment_type; }
	public String getStatus() { return status; }
	public String getRequirement() { return requirement; }
	public String getAddress() { return address; }
	public String getStart_time() { return start_time; }
	public String getEnd_time() { return end_time; }
	public String getUsername() { return username; }
	public String getAvatar() { return avatar; }
	public String getIcon() { return icon; }
	public String getAge() { return age; }
	public String getSex() { return sex; }
	public String getImg_type() { return img_type; }
	public String getImg1() { return img1; }
	public String getImg2() { return img2; }
	public String getImg3() { return img3; }
	public String getMale_num() { return male_num; }
	public String getFemale_num() { return female_num; }
	public String getNumber() { return number; }
	public String getSex_type() { return sex_type; }
	public String getEnter() { return enter; }
	public String getOwn() { return own; }
	public List<People> getList() { return list; }

	/**
	 * A member of the circle; uid is what Remove sends, user_id opens the member's home page.
	 */
	public static class People {
		private String uid, user_id, username, avatar, icon, age, sex, createtime;

		public String getUid() { return uid; }
		public String getUser_id() { return user_id; }
		public String getUsername() { return username; }
		public String getAvatar() { return avatar; }
		public String getIcon() { return icon; }
		public String getAge() { return age; }
		public String getSex() { return sex; }
		public String getCreatetime() { return createtime; }
	}
}
