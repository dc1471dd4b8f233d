/*
 * A single mutable record of a user's identity, profile, counters, review state, notification
 * switches and linked accounts, every field a String. Most fields have a getter and setter pair,
 * so a stored copy such as USER_INFO can be edited in place. code and iffans have only getters, so
 * they hold only what parsing put there.
 */
package com.sydalix.quercircle.entity;

/**
 * The user (login, third-party logins, bindPhone, userinfo); the logged-in one is kept as USER_INFO.
 * code is only set by the third-party logins ("1" logged in, "2" a phone must be bound);
 * iffans only when viewing another user ("1" followed, "0" not).
 */
public class UserBean extends BaseBean {
	/**
	 * Identity and profile fields; uid and user_id are both kept, and nothing in this class ties
	 * one to the other.
	 */
	private String token, code, uid, user_id, username, mobile, avatar, icon, sex, age, birth, area, school;
	/**
	 * Account type, review states, level and the follow, fans, like and circle counters. The
	 * counters are Strings, so callers must parse them before doing any arithmetic.
	 */
	private String user_type, user_review, shop_review, shop_img, lv, follow, fans, zan, circle, fans_new;
	/**
	 * The three notice_ switches line up by name with the like, comment and follow types of
	 * TuiSongBean. wechat, qq and weibo are kept one per third-party account.
	 */
	private String notice_zan, notice_comment, notice_follow, emergency_contact, wechat, qq, weibo, iffans;

	/**
	 * token has a setter, so the stored user can take a new session value without being parsed
	 * again.
	 */
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	/**
	 * Without a setter, code is null after a plain login and holds "1" or "2" only after a
	 * third-party login.
	 */
	public String getCode() { return code; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }
	public String getBirth() { return birth; }
	public void setBirth(String birth) { this.birth = birth; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getSchool() { return school; }
	public void setSchool(String school) { this.school = school; }
	public String getUser_type() { return user_type; }
	public void setUser_type(String user_type) { this.user_type = user_type; }
	public String getUser_review() { return user_review; }
	public void setUser_review(String user_review) { this.user_review = user_review; }
	public String getShop_review() { return shop_review; }
	public void setShop_review(String shop_review) { this.shop_review = shop_review; }
	public String getShop_img() { return shop_img; }
	public void setShop_img(String shop_img) { this.shop_img = shop_img; }
	public String getLv() { return lv; }
	public void setLv(String lv) { this.lv = lv; }
	public String getFollow() { return follow; }
	public void setFollow(String follow) { this.follow = follow; }
	public String getFans() { return fans; }
	public void setFans(String fans) { this.fans = fans; }
	public String getZan() { return zan; }
	public void setZan(String zan) { this.zan = zan; }
	public String getCircle() { return circle; }
	public void setCircle(String circle) { this.circle = circle; }
	public String getFans_new() { return fans_new; }
	public void setFans_new(String fans_new) { this.fans_new = fans_new; }
	public String getNotice_zan() { return notice_zan; }
	public void setNotice_zan(String notice_zan) { this.notice_zan = notice_zan; }
	public String getNotice_comment() { return notice_comment; }
	public void setNotice_comment(String notice_comment) { this.notice_comment = notice_comment; }
	public String getNotice_follow() { return notice_follow; }
	public void setNotice_follow(String notice_follow) { this.notice_follow = notice_follow; }
	public String getEmergency_contact() { return emergency_contact; }
	public void setEmergency_contact(String emergency_contact) { this.emergency_contact = emergency_contact; }
	public String getWechat() { return wechat; }
	public void setWechat(String wechat) { this.wechat = wechat; }
	public String getQq() { return qq; }
	public void setQq(String qq) { this.qq = qq; }
	public String getWeibo() { return weibo; }
	public void setWeibo(String weibo) { this.weibo = weibo; }
	/**
	 * Without a setter, a follow toggled on screen cannot be recorded on this object; the value
	 * stays as parsed.
	 */
	public String getIffans() { return iffans; }
}
