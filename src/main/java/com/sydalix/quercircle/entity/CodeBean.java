package com.sydalix.quercircle.entity;

/**
 * Image-code payload; the client sends back code.substring(2, 6).
 */
public class CodeBean {
	private String code;

	public String getCode() { return code; }
}
