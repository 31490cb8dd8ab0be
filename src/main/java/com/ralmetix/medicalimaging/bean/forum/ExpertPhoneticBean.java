/*
 * Holds one expert's listing data as a plain mutable record. It has the same fields as ExpertBean
 * except department, is_invited, sex, verified_status and follow_status. Each accessor returns or
 * overwrites one field unchanged, and the class is not Serializable.
 */
package com.ralmetix.medicalimaging.bean.forum;

// 拼音首字母会诊专家
public class ExpertPhoneticBean {
	/**
	 * All String fields, sortLetters and phonetic_name included, start null; nothing here derives
	 * one from another or from username or truename.
	 */
	private String id;
	private String sortLetters;
	private String username;
	private String invite_thread;
	private String head_ico;
	private String expert_info;
    private String user_level;
    private String practice_hospital ;
    private String post_title;
    private String truename;
    /**
     * is_expert, is_full, consult_count and is_service all start at 0 when never set.
     */
    private int is_expert;
    private int is_full;
    /**
     * fee is a String, as in ExpertBean, so a value moves between the two classes without
     * conversion but must be parsed before any numeric use.
     */
    private String fee;
    private String phonetic_name;
    private int consult_count; // 咨询量
    private String goodat;     // 擅长
    private String experience; // 经验
    private int is_service;
    /**
     * isSelected starts false and changes only through setSelected. ExpertBean's equivalent setter
     * is named setIsSelected, so code handling both classes must call each by its own name.
     */
    private boolean isSelected = false;

    /**
     * Unlike ExpertBean.isService, this getter uses the get prefix; both return the stored int
     * as-is, or 0 when never set.
     */
    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public int getConsult_count() {
        return consult_count;
    }
    public void setConsult_count(int consult_count) {
        this.consult_count = consult_count;
    }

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

    public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
    /**
     * id is a String, so any ordering or equality between experts compares text, not numbers.
     */
    public String getId() {
        return id;
    }
	public void setId(String id) {
		this.id = id;
	}
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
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
        public String getPhonetic_name() {
            return phonetic_name;
        }
        public void setPhonetic_name(String phonetic_name) {
            this.phonetic_name = phonetic_name;
        }
}
