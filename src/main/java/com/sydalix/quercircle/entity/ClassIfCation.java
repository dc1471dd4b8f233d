/*
 * Two-level category node: an entry with id, name, path and a string selection flag, plus a list
 * of Child entries that take their path from the enclosing entry.
 */
package com.sydalix.quercircle.entity;

import java.util.List;

public class ClassIfCation {
	private String select = "0";
	private String diamond_id, diamond_name, diamond_path;
	private List<Child> child;

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getDiamond_id() {
		return diamond_id;
	}

	public void setDiamond_id(String diamond_id) {
		this.diamond_id = diamond_id;
	}

	public String getDiamond_name() {
		return diamond_name;
	}

	public void setDiamond_name(String diamond_name) {
		this.diamond_name = diamond_name;
	}

	public String getDiamond_path() {
		return diamond_path;
	}

	public void setDiamond_path(String diamond_path) {
		this.diamond_path = diamond_path;
	}

	public List<Child> getChild() {
		return child;
	}

	public void setChild(List<Child> child) {
		this.child = child;
	}

	/**
	 * Non-static inner class, so each Child is bound to one ClassIfCation and cannot be created
	 * without it; it has no path field of its own.
	 */
	public class Child {
		private String select = "0";
		private String diamond_id, diamond_name;

		public String getDiamond_id() {
			return diamond_id;
		}

		public void setDiamond_id(String diamond_id) {
			this.diamond_id = diamond_id;
		}

		public String getSelect() {
			return select;
		}

		public void setSelect(String select) {
			this.select = select;
		}

		public String getDiamond_name() {
			return diamond_name;
		}

		public void setDiamond_name(String diamond_name) {
			this.diamond_name = diamond_name;
		}

		/**
		 * Returns the enclosing entry's path, so all children of one entry report the same value
		 * and follow any later setDiamond_path call on the parent.
		 */
		public String getDiamond_path() {
			return ClassIfCation.this.diamond_path;
		}

	}
}
