/*
 * Holds a registration reply: the same seven account fields as LoginResponse without access_token,
 * plus is_existed, all Strings exposed only through getters, so no method of this class changes
 * them.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class RegistResponse implements Serializable {
	private String user_id;
	private String username;
	private String eid;
	private String adorn_badge;
	private String email;
	private String isBound;
	private String specialty;
	/**
	 * is_existed is kept as text and returned unparsed, null if never filled.
	 */
	private String is_existed;

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getEid() {
		return eid;
	}

	public String getAdorn_badge() {
		return adorn_badge;
	}

	public String getEmail() {
		return email;
	}

	public String getIsBound() {
		return isBound;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getIs_existed() {
		return is_existed;
	}
}
