package com.sydalix.quercircle.entity;

/**
 * Circle/IM-group pair returned by circle publishing and putCircleGid (JsonUtils.GidResult).
 */
public class GidResult {
	private String cid;

	public String getCid() { return cid; }
}
