package com.sydalix.quercircle.entity;

/**
 * Request: the chat rooms of a topic (Dynamic/getChatRoom).
 */
public class ChatRoomBean extends BaseBean {
	private String topic_id;
	private String token;

	public void setTopic_id(String topic_id) { this.topic_id = topic_id; }
	public void setToken(String token) { this.token = token; }
}
