package com.sydalix.quercircle.entity;

/**
 * A topic tile (Dynamic/topic); topic_id "1" is the confession wall, topic_name is the label filter.
 */
public class TopicItem {
	private String topic_id, topic_name, topic_img;

	public String getTopic_id() { return topic_id; }
	public String getTopic_name() { return topic_name; }
	public String getTopic_img() { return topic_img; }
}
