package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Search history kept in the preferences store.
 */
public class HistoryBean extends BaseBean {
	private List<String> list;

	public List<String> getList() { return list; }
	public void setList(List<String> list) { this.list = list; }
}
