/*
 * List entry whose getItemType always returns 0, giving one view type.
 */
package com.sydalix.quercircle.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageItem implements MultiItemEntity {
	@Override
	public int getItemType() {
		return 0;
	}
}
