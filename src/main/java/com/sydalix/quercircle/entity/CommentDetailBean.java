package com.sydalix.quercircle.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level comment: the reply fields plus avatar, picture, time and likes. Replies are read
 * under either key, "replyList" or "sublist"; both getters return the one list, which is created
 * empty when the response has neither.
 */
public class CommentDetailBean extends ReplyDetailBean {
	private String avatar, img, time, ifzan, zan;
	private List<ReplyDetailBean> replyList, sublist;

	public String getAvatar() { return avatar; }
	public String getImg() { return img; }
	public String getTime() { return time; }
	public String getIfzan() { return ifzan; }
	public void setIfzan(String ifzan) { this.ifzan = ifzan; }
	public String getZan() { return zan; }
	public void setZan(String zan) { this.zan = zan; }

	public List<ReplyDetailBean> getReplyList() {
		if (replyList == null) {
			replyList = sublist != null ? sublist : new ArrayList<ReplyDetailBean>();
		}
		return replyList;
	}

	public void setReplyList(List<ReplyDetailBean> replyList) {
		this.replyList = replyList;
	}

	public List<ReplyDetailBean> getSublist() {
		return getReplyList();
	}
}
