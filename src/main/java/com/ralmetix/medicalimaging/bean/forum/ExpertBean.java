/*
 * Holds one expert's listing data as a mutable, non-serializable record whose getters and setters
 * pass values through unchanged. A selection flag and a sortLetters string sit alongside the
 * profile fields. Nothing is computed or validated, and most fields stay null or 0 until a setter
 * runs.
 */
package com.ralmetix.medicalimaging.bean.forum;

public class ExpertBean {
	private String id;
	/**
	 * isSelected is the only field with an explicit initial value; it stays false until
	 * setIsSelected is called.
	 */
	private boolean isSelected = false;
	private String sortLetters;
	private String department;
	private String username;
	private String invite_thread;
	private String head_ico;
	private String expert_info;
    private String user_level;
    private String practice_hospital ;
    private String post_title;
    private String truename;
    /**
     * is_expert, is_full, consult_count and is_service are ints that start at 0, the same value a
     * setter stores for an explicit 0.
     */
    private int is_expert;
    private int is_full;
    /**
     * fee is held as text, so any arithmetic or comparison requires the caller to parse it first.
     */
    private String fee;
    private String phonetic_name; // 姓名拼音
    private int consult_count; // 咨询量
    private int is_service;
    private String is_invited;
    private String sex;
	/**
	 * verified_status has no access modifier, so classes in this package can read and write it
	 * directly, bypassing its getter and setter.
	 */
	String verified_status;

    /**
     * follow_status is a String here, whereas CommunityDynamicExpert and DynamicFeed hold a field
     * of the same name as an int.
     */
    private String follow_status;

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }


    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIs_invited() {
        return is_invited;
    }

    public void setIs_invited(String is_invited) {
        this.is_invited = is_invited;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }
	// 擅长
	private String goodat;
	/**
	 * goodat and experience are declared here among the accessors, but they are ordinary private
	 * fields like those at the top of the class.
	 */
	private String experience;
	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getPhonetic_name() {
		return phonetic_name;
	}

	public void setPhonetic_name(String phonetic_name) {
		this.phonetic_name = phonetic_name;
	}

	public int getConsult_count() {
		return consult_count;
	}
	public void setConsult_count(int consult_count) {
		this.consult_count = consult_count;
	}
	/**
	 * Returns the int is_service unchanged despite the is-prefix. Its setter is setIsService,
	 * while ExpertPhoneticBean uses getIs_service and setIs_service for the same field name.
	 */
	public int isService() {
		return is_service;
	}


	public void setIsService(int is_service) {
		this.is_service = is_service;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInvite_thread() {
			return invite_thread;
		}
		public void setInvite_thread(String invite_thread) {
			this.invite_thread = invite_thread;
		}
		public String getHead_ico() {
			return head_ico;
		}
		public void setHead_ico(String head_ico) {
			this.head_ico = head_ico;
		}
		public String getExpert_info() {
			return expert_info;
		}
		public void setExpert_info(String expert_info) {
			this.expert_info = expert_info;
		}
		public String getUser_level() {
			return user_level;
		}
		public void setUser_level(String user_level) {
			this.user_level = user_level;
		}
		public String getPractice_hospital() {
			return practice_hospital;
		}
		public void setPractice_hospital(String practice_hospital) {
			this.practice_hospital = practice_hospital;
		}
		public String getPost_title() {
			return post_title;
		}
		public void setPost_title(String post_title) {
			this.post_title = post_title;
		}
		public String getTruename() {
			return truename;
		}
		public void setTruename(String truename) {
			this.truename = truename;
		}
		public int getIs_expert() {
			return is_expert;
		}
		public void setIs_expert(int is_expert) {
			this.is_expert = is_expert;
		}

		public int getIs_full() {
			return is_full;
		}


		public void setIs_full(int is_full) {
			this.is_full = is_full;
		}


		public String getFee() {
			return fee;
		}


		public void setFee(String fee) {
			this.fee = fee;
		}


}
