package com.sydalix.quercircle.Util.event;

/**
 * EventBus message of a chat function tile: 1 picture, 2 camera, 4 file, 5 video, 6 voice, 7 card.
 */
public class ImageEvent {
	private final int flag;

	public ImageEvent(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}
}
