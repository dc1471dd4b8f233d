/*
 * An immutable pair of an EventType and an IM Conversation. The constructor is private, so
 * instances come only from Builder, whose setters return the builder so calls can be chained
 * before build().
 */
package com.sydalix.quercircle.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * EventBus message about a conversation (created, deleted, ...), built with Event.Builder.
 */
public class Event {
	private final EventType type;
	private final Conversation conversation;

	private Event(EventType type, Conversation conversation) {
		this.type = type;
		this.conversation = conversation;
	}

	public static class Builder {
		private EventType type;
		private Conversation conversation;

		public Builder setType(EventType type) {
			this.type = type;
			return this;
		}

		public Builder setConversation(Conversation conversation) {
			this.conversation = conversation;
			return this;
		}

		/**
		 * build() checks nothing, so a type or conversation that was never set stays null in the
		 * Event.
		 */
		public Event build() {
			return new Event(type, conversation);
		}
	}
}
