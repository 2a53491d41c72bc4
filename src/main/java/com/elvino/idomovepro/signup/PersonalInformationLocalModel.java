/*
 * Serializable value object for the first profile. The six profile values are fixed at
 * construction, and the buddy name and type are filled in later through setters. Height and weight
 * travel as strings with their unit strings beside them, so no conversion happens here.
 */
package com.elvino.idomovepro.signup;

import java.io.Serializable;

/**
 * The first profile as entered on PersonalInformationActivity, carried to ChooseBuddyActivity
 * (Intent extra "person"), which adds the buddy and sends it all to /pi.
 */
public class PersonalInformationLocalModel implements Serializable {

	private static final long serialVersionUID = 2906207133524787390L;

	private String dob;
	private String gender;
	private String height;
	private String heightScale;
	private String weight;
	private String weightScale;
	/**
	 * Null until setBuddyName and setBuddyType are called; the constructor does not touch these
	 * two fields.
	 */
	private String buddyName;
	private String buddyType;

	public PersonalInformationLocalModel(String dob, String gender, String height,
			String heightScale, String weight, String weightScale) {
		this.dob = dob;
		this.gender = gender;
		this.height = height;
		this.heightScale = heightScale;
		this.weight = weight;
		this.weightScale = weightScale;
	}

	public String getDob() {
		return dob;
	}

	public String getGender() {
		return gender;
	}

	public String getHeight() {
		return height;
	}

	public String getHeightScale() {
		return heightScale;
	}

	public String getWeight() {
		return weight;
	}

	public String getWeightScale() {
		return weightScale;
	}

	public String getBuddyName() {
		return buddyName;
	}

	public void setBuddyName(String buddyName) {
		this.buddyName = buddyName;
	}

	public String getBuddyType() {
		return buddyType;
	}

	public void setBuddyType(String buddyType) {
		this.buddyType = buddyType;
	}
}
