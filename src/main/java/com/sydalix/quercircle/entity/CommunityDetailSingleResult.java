package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Dynamic detail (Dynamic/detail) with its comments in list. Pictures come under two keys:
 * image_list (covers and pictures) and img_list (for a video, the video itself); a response
 * with only one of them serves both getters.
 */
public class CommunityDetailSingleResult {
	private String dynamic_id, user_id, dynamic_uid, avatar, username, sex, age, time;
	private String dynamic_content, dynamic_address, latitude, longitude;
	private String follow, own, ifzan, zan, comment;
	private List<ImageList> image_list, img_list;
	private List<CommentDetailBean> list;

	public String getDynamic_id() { return dynamic_id; }
	public String getUser_id() { return user_id; }
	public String getDynamic_uid() { return dynamic_uid; }
	public String getAvatar() { return avatar; }
	public String getUsername() { return username; }
	public String getSex() { return sex; }
	public String getAge() { return age; }
	public String getTime() { return time; }
	public String getDynamic_content() { return dynamic_content; }
	public String getDynamic_address() { return dynamic_address; }
	public String getLatitude() { return latitude; }
	public String getLongitude() { return longitude; }
	public String getFollow() { return follow; }
	public String getOwn() { return own; }
	public String getIfzan() { return ifzan; }
	public String getZan() { return zan; }
	public String getComment() { return comment; }
	public List<ImageList> getImage_list() { return image_list != null ? image_list : img_list; }
	public List<ImageList> getImg_list() { return img_list != null ? img_list : image_list; }
	public List<CommentDetailBean> getList() { return list; }

	/**
	 * One picture path of the detail; same shape as CommunityItem.ImageList.
	 */
	public static class ImageList extends CommunityItem.ImageList {
	}
}
