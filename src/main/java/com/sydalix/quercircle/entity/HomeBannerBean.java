package com.sydalix.quercircle.entity;

import java.util.List;

/**
 * Home page data (home/index): banners and the diamond shortcuts (at least 4 are read).
 */
public class HomeBannerBean {
	private List<Banner> banner;
	private List<Diamond> diamond;

	public List<Banner> getBanner() { return banner; }
	public List<Diamond> getDiamond() { return diamond; }

	/**
	 * jump "1" opens the banner's web page.
	 */
	public static class Banner {
		private String banner_id, banner_path, jump;

		public String getBanner_id() { return banner_id; }
		public String getBanner_path() { return banner_path; }
		public String getJump() { return jump; }
	}

	/**
	 * A diamond shortcut: the same row as DiamondItem (diamond_id, diamond_name, diamond_path).
	 */
	public static class Diamond extends DiamondItem {
	}
}
