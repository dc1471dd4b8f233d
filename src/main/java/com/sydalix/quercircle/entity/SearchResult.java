/*
 * Groups a filter string with JMessage group and user lists. The setters keep the lists passed in
 * by reference, so later changes by the caller show through the getters, and no value is checked
 * for null.
 */
package com.sydalix.quercircle.entity;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import java.util.List;

public class SearchResult {
	private String filterStr;
	private List<GroupInfo> mGroupList;
	private List<UserInfo> mFriendList;

	public void setFilterStr(String filterStr) {
		this.filterStr = filterStr;
	}

	public String getFilterStr() {
		return filterStr;
	}

	public void setGroupList(List<GroupInfo> mGroupList) {
		this.mGroupList = mGroupList;
	}

	public List<GroupInfo> getGroupList() {
		return mGroupList;
	}

	public void setFriendList(List<UserInfo> mFriendList) {
		this.mFriendList = mFriendList;
	}

	public List<UserInfo> getFriendList() {
		return mFriendList;
	}
}
