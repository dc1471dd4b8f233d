/*
 * Report entry holding a set name, time and id as strings, with getters and setters; it extends no
 * base and implements nothing, so it is not Serializable.
 */
package com.sydalix.quercircle.entity;

public class ReportList {
	private String report_set_name, report_set_time, report_set_id;

	public String getReport_set_id() {
		return report_set_id;
	}

	public void setReport_set_id(String report_set_id) {
		this.report_set_id = report_set_id;
	}

	public String getReport_set_name() {
		return report_set_name;
	}

	public void setReport_set_name(String report_set_name) {
		this.report_set_name = report_set_name;
	}

	public String getReport_set_time() {
		return report_set_time;
	}

	public void setReport_set_time(String report_set_time) {
		this.report_set_time = report_set_time;
	}
}
