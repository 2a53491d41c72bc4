/*
 * A plain serializable holder for a person's height, weight, gender, age and move count in numeric
 * form, with no server request of its own. Values stay 0 or 0.0 until set, and the setters store
 * whatever they receive with no range checks.
 */
package com.elvino.idomovepro.model;

import java.io.Serializable;

public class MyAccountForMoverWritable implements Serializable {
	/**
	 * Keeping this constant unchanged keeps instances serialized earlier readable after the fields
	 * change.
	 */
	private static final long serialVersionUID = -6636929093529379407L;
	
	 double heightForMover;
     double weightForMover;
     int genderForMover;
     int ageForMover;
     int movesForMover;
     
	public int getAgeForMover() {
		return ageForMover;
	}
	public void setAgeForMover(int ageForMover) {
		this.ageForMover = ageForMover;
	}
	public int getGenderForMover() {
		return genderForMover;
	}
	public void setGenderForMover(int genderForMover) {
		this.genderForMover = genderForMover;
	}
	public double getHeightForMover() {
		return heightForMover;
	}
	public void setHeightForMover(double heightForMover) {
		this.heightForMover = heightForMover;
	}
	public int getMovesForMover() {
		return movesForMover;
	}
	public void setMovesForMover(int movesForMover) {
		this.movesForMover = movesForMover;
	}
	public double getWeightForMover() {
		return weightForMover;
	}
	public void setWeightForMover(double weightForMover) {
		this.weightForMover = weightForMover;
	}
     

}
