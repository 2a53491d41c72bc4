/*
 * Mutable string holder for a user's personal details. Each getter and setter maps one-to-one to a
 * field, and nothing parses dob or phone.
 */
package com.elvino.idomovepro.model;

import java.io.Serializable;

/**
 * Model class representing the personal information (name, birth date, phone, email) from server
 */
public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = 6853160262731296042L;

	String first_name;
	String last_name;
	/**
	 * The date of birth stays a string in whatever format it arrives. It is never converted to a
	 * date here.
	 */
	String dob;
	String phone;
	String eid;

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}
}
