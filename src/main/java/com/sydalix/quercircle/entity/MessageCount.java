package com.sydalix.quercircle.entity;

/**
 * EventBus message carrying the unread message count; count > 0 shows the red dot.
 */
public class MessageCount {
	public int count;

	public MessageCount(int count) {
		this.count = count;
	}
}
