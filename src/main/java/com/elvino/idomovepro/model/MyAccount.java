/*
 * Mutable holder for account fields, all kept as the strings received. Nothing is parsed or
 * validated here, so callers that turn height, weight or moves into numbers must handle null or
 * non-numeric text.
 */
package com.elvino.idomovepro.model;

import java.io.Serializable;

/**
 * Model class representing account information (buddy, body data, daily moves, plan) from server
 */
public class MyAccount implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still read back while the fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 2282941340745004163L;

	String buddy_name;
	String buddy_type;
	String gender;
	String height;
	String weight;
	String moves;
	String subscription_type;

	public String getBuddy_name() {
		return buddy_name;
	}

	/**
	 * Every setter replaces its field without checks, so null or empty values are stored exactly
	 * as given.
	 */
	public void setBuddy_name(String buddy_name) {
		this.buddy_name = buddy_name;
	}

	public String getBuddy_type() {
		return buddy_type;
	}

	public void setBuddy_type(String buddy_type) {
		this.buddy_type = buddy_type;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMoves() {
		return moves;
	}

	public void setMoves(String moves) {
		this.moves = moves;
	}

	public String getSubscription_type() {
		return subscription_type;
	}

	public void setSubscription_type(String subscription_type) {
		this.subscription_type = subscription_type;
	}
}
