package com.sydalix.quercircle.entity;

/**
 * Server envelope {code, msg, data}. code and msg are Strings ("1" ok, "-1" failure,
 * "20003" token expired); data is the payload type fixed by the JsonUtils parser.
 */
public class BaseResult<T> {
	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
