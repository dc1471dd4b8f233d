package com.sydalix.quercircle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A circle row (circle/index, user/myCircle). img_type is an int, 1/2/3 = number of pictures,
 * and is also the row type of the multi-type list.
 */
public class CircleItem implements MultiItemEntity {
	private String cid, user_id, avatar, icon, username, age, sex;
	private String title, address, start_time, end_time, payment_type, status;
	private String img1, img2, img3;
	private int img_type;

	@Override
	public int getItemType() { return img_type; }

	public String getCid() { return cid; }
	public String getUser_id() { return user_id; }
	public String getAvatar() { return avatar; }
	public String getIcon() { return icon; }
	public String getUsername() { return username; }
	public String getAge() { return age; }
	public String getSex() { return sex; }
	public String getTitle() { return title; }
	public String getAddress() { return address; }
	public String getStart_time() { return start_time; }
	public String getEnd_time() { return end_time; }
	public String getPayment_type() { return payment_type; }
	public String getStatus() { return status; }
	public String getImg1() { return img1; }
	public String getImg2() { return img2; }
	public String getImg3() { return img3; }
	public int getImg_type() { return img_type; }

	/**
	 * One picture of a circle in the picture grid (single row type 0).
	 */
	public static class Imgs implements MultiItemEntity {
		private String imgs;

		@Override
		public int getItemType() { return 0; }

		public String getImgs() { return imgs; }
	}
}
