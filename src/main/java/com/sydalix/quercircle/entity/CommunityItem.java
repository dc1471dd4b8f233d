package com.sydalix.quercircle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A dynamic row (Dynamic/index). dynamic_type is an int (0 video, 1 pictures/text; the client
 * sets 2 for a multi-picture row) and is also the row type. For a video, img_list holds the
 * .png cover.
 */
public class CommunityItem implements MultiItemEntity {
	private String dynamic_id, user_id, uid, username, avatar, icon, age, sex;
	private String dynamic_content, dynamic_address, zan, comment, time, ifzan, own;
	private int dynamic_type;
	private List<ImageList> img_list;

	@Override
	public int getItemType() { return dynamic_type; }

	public String getDynamic_id() { return dynamic_id; }
	public String getUser_id() { return user_id; }
	public String getUid() { return uid; }
	public String getUsername() { return username; }
	public String getAvatar() { return avatar; }
	public String getIcon() { return icon; }
	public String getAge() { return age; }
	public String getSex() { return sex; }
	public String getDynamic_content() { return dynamic_content; }
	public String getDynamic_address() { return dynamic_address; }
	public String getComment() { return comment; }
	public String getTime() { return time; }
	public String getOwn() { return own; }
	public String getZan() { return zan; }
	public void setZan(String zan) { this.zan = zan; }
	public String getIfzan() { return ifzan; }
	public void setIfzan(String ifzan) { this.ifzan = ifzan; }
	public int getDynamic_type() { return dynamic_type; }
	public void setDynamic_type(int dynamic_type) { this.dynamic_type = dynamic_type; }
	public List<ImageList> getImg_list() { return img_list; }

	/**
	 * One picture (or video cover) path of a dynamic.
	 */
	public static class ImageList {
		private String dynamic_path;

		public String getDynamic_path() { return dynamic_path; }
	}
}
