/*
 * Common serializable base for the beans, with a fixed serialVersionUID.
 */
package com.sydalix.quercircle.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
