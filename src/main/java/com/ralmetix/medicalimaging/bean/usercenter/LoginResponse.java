/*
 * Holds the account details of a login reply as eight String fields, each with a plain getter and
 * setter that does no checking or conversion, so any field never set stays null.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class LoginResponse implements Serializable {
	private String user_id;
	private String username;
	private String eid;
	private String adorn_badge;
	private String email;
	/**
	 * isBound is kept as text rather than a boolean, so whatever flag value is stored comes back
	 * unparsed.
	 */
	private String isBound;
	private String specialty;
	/**
	 * access_token is the one field this class has that RegistResponse lacks; it is stored and
	 * returned exactly as given.
	 */
	private String access_token;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getAdorn_badge() {
		return adorn_badge;
	}

	public void setAdorn_badge(String adorn_badge) {
		this.adorn_badge = adorn_badge;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsBound() {
		return isBound;
	}

	public void setIsBound(String isBound) {
		this.isBound = isBound;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
