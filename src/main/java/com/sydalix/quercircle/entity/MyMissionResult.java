package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Level and task list (user/getTaskList). next and experience_num are numeric Strings; list has
 * the 9 tasks in fixed order.
 */
public class MyMissionResult {
	private String lv, next, experience_num;
	private List<Task> list;

	public String getLv() { return lv; }
	public String getNext() { return next; }
	public String getExperience_num() { return experience_num; }
	public List<Task> getList() { return list; }

	/**
	 * status "0" = not done (for the sign-in task: the number of days); num = the reward.
	 */
	public static class Task {
		private String status, num;

		public String getStatus() { return status; }
		public String getNum() { return num; }
	}
}
