package com.sydalix.quercircle.entity;

/**
 * Contact row of ContactAdapter; same single row type as MessageItem.
 */
public class ContactItem extends MessageItem {
}
