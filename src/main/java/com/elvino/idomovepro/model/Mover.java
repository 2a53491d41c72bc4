package com.elvino.idomovepro.model;

import java.io.Serializable;

/**
 * A registered tracker from /personalInfo: name is the mover type ("3" is the phone), udid its id.
 */
public class Mover implements Serializable {

	private static final long serialVersionUID = -4046183652385437441L;

	String name;
	String udid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
