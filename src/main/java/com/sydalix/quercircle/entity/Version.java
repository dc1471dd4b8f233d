package com.sydalix.quercircle.entity;

/**
 * Latest app version (Common/getVersion): versionCode is compared with the installed one.
 */
public class Version {
	private int versionCode;
	private String download_url;

	public int getVersionCode() { return versionCode; }
	public String getDownload_url() { return download_url; }
}
