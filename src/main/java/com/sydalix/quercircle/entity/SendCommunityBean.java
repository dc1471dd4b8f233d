/*
 * Request body for publishing a dynamic. Each field has a setter and no getter, and each one left
 * unset stays null.
 */
package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Request: publish a dynamic (Dynamic/publish). img_list holds the uploaded picture URLs.
 */
public class SendCommunityBean extends BaseBean {
	private String token;
	private String dynamic_content;
	private String dynamic_time;
	private String dynamic_address;
	/**
	 * Coordinates travel as Strings; no numeric format or range is checked here.
	 */
	private String longitude;
	private String latitude;
	/**
	 * A String here, while CommunityItem reads dynamic_type back as an int.
	 */
	private String dynamic_type;
	private String school_id;
	private String dynamic_label;
	private List<String> img_list;

	public void setToken(String token) { this.token = token; }
	public void setDynamic_content(String dynamic_content) { this.dynamic_content = dynamic_content; }
	public void setDynamic_time(String dynamic_time) { this.dynamic_time = dynamic_time; }
	public void setDynamic_address(String dynamic_address) { this.dynamic_address = dynamic_address; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public void setDynamic_type(String dynamic_type) { this.dynamic_type = dynamic_type; }
	public void setSchool_id(String school_id) { this.school_id = school_id; }
	public void setDynamic_label(String dynamic_label) { this.dynamic_label = dynamic_label; }
	/**
	 * The caller's list reference is stored, so changes made to that list after this call still
	 * show up in the request.
	 */
	public void setImg_list(List<String> img_list) { this.img_list = img_list; }
}
