/*
 * Holds four lists of ItemBean entries, for threads, tags, topics and sub-fields, each exposed
 * only through its getter and null until filled.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.List;

public class UserSrcibeResponse implements Serializable {
	private List<ItemBean> thread_list;
	private List<ItemBean> tag_list;
	private List<ItemBean> topic_list;
	private List<ItemBean> sub_field_list;

	public List<ItemBean> getThread_list() {
		return thread_list;
	}

	public List<ItemBean> getTag_list() {
		return tag_list;
	}

	public List<ItemBean> getTopic_list() {
		return topic_list;
	}

	public List<ItemBean> getSub_field_list() {
		return sub_field_list;
	}

	/**
	 * One entry type shared by all four lists: id, name and type Strings plus an end flag.
	 */
	public static class ItemBean implements Serializable {
		private String id;
		private String name;
		private String type;
		/**
		 * end defaults to false, and setEnd is the only method of this class that writes it.
		 */
		private boolean end;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public void setEnd(boolean end) {
			this.end = end;
		}
	}
}
