package com.sydalix.quercircle.entity;

/**
 * State of a friend invitation, stored as its String value in the friend-recommend rows.
 */
public enum FriendInvitation {
	INVITED("invited"),
	ACCEPTED("accepted"),
	BE_REFUSED("be_refused");

	private final String value;

	FriendInvitation(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
