/*
 * Chat room record kept entirely as strings, the count field included, with a getter and setter
 * for each value and a selection flag that starts at "0" until a caller sets it.
 */
package com.sydalix.quercircle.entity;

public class ChatRoomItem {
	private String chatroom_id, chatroom_name, chatroom_time, topic_id, chatroom_number;
	/**
	 * Every new instance starts at "0"; the flag is a string, so callers must compare it as text
	 * rather than as a number.
	 */
	private String isSelect = "0";
	private String im_chatroom_id;

	public String getIm_chatroom_id() {
		return im_chatroom_id;
	}

	public void setIm_chatroom_id(String im_chatroom_id) {
		this.im_chatroom_id = im_chatroom_id;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getChatroom_id() {
		return chatroom_id;
	}

	public void setChatroom_id(String chatroom_id) {
		this.chatroom_id = chatroom_id;
	}

	public String getChatroom_name() {
		return chatroom_name;
	}

	public void setChatroom_name(String chatroom_name) {
		this.chatroom_name = chatroom_name;
	}

	public String getChatroom_time() {
		return chatroom_time;
	}

	public void setChatroom_time(String chatroom_time) {
		this.chatroom_time = chatroom_time;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(String topic_id) {
		this.topic_id = topic_id;
	}

	public String getChatroom_number() {
		return chatroom_number;
	}

	public void setChatroom_number(String chatroom_number) {
		this.chatroom_number = chatroom_number;
	}
}
