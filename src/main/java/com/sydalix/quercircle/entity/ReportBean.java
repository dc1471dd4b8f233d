package com.sydalix.quercircle.entity;

/**
 * Request: a report (home/report). type "1" circle, "2" dynamic, "3" user; rid is the reported
 * object's id.
 */
public class ReportBean extends BaseBean {
	private String token;
	private String type;
	private String reason;
	private String reportee_uid;
	private String rid;

	public void setToken(String token) { this.token = token; }
	public void setType(String type) { this.type = type; }
	public void setReason(String reason) { this.reason = reason; }
	public void setReportee_uid(String reportee_uid) { this.reportee_uid = reportee_uid; }
	public void setRid(String rid) { this.rid = rid; }
}
