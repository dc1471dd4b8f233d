/*
 * AMap point of interest that also serves as a multi-type list entry, always reporting view type
 * 0; construction passes straight to PoiItem.
 */
package com.sydalix.quercircle.entity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PoiItemAddress extends PoiItem implements MultiItemEntity {
	public PoiItemAddress(String poiId, LatLonPoint point, String title, String snippet) {
		super(poiId, point, title, snippet);
	}

	@Override
	public int getItemType() {
		return 0;
	}
}
