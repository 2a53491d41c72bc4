/*
 * Serializable holder for one set of wristband readings kept as strings: calories, distance, steps
 * and time, with the date, hour and minute they were saved, and a parallel group of pair-prefixed
 * values. Nothing is parsed or checked; the setters store whatever they are given.
 */
package com.elvino.idomovepro.database.model;

import java.io.Serializable;

public class WristBandDataResponseModel  implements Serializable{
	/**
	 * This fixed serialVersionUID keeps serialized instances readable; changing it breaks
	 * deserialization of stored objects.
	 */
	private static final long serialVersionUID = -409126388478214290L;
	
	/**
	 * active is the only field with no initial value, so getActive returns null until set.
	 */
	String active;
	/**
	 * Every field except active starts as the string "0", so an unset value reads as "0" rather
	 * than null and can go straight to Integer.parseInt or Double.parseDouble; any setter can
	 * still store null or non-numeric text.
	 */
	String calory="0";
	String dateSave="0";
	String distance="0";
	String hourSave="0";
	String steps="0";
	String pairDate="0";
	String pairHour="0";
	String pairSteps="0";
	String pairCalory="0";
	String pairDistance="0";
	String minuteSave = "0";
	String timePair = "0";
	String time = "0";
	
	
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getCalory() {
		return calory;
	}
	public void setCalory(String calory) {
		this.calory = calory;
	}
	public String getDateSave() {
		return dateSave;
	}
	public void setDateSave(String dateSave) {
		this.dateSave = dateSave;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getHourSave() {
		return hourSave;
	}
	public void setHourSave(String hourSave) {
		this.hourSave = hourSave;
	}
	public String getSteps() {
		return steps;
	}
	public void setSteps(String steps) {
		this.steps = steps;
	}
	public String getPairDate() {
		return pairDate;
	}
	public void setPairDate(String pairDate) {
		this.pairDate = pairDate;
	}
	public String getPairHour() {
		return pairHour;
	}
	public void setPairHour(String pairHour) {
		this.pairHour = pairHour;
	}
	public String getPairSteps() {
		return pairSteps;
	}
	public void setPairSteps(String pairSteps) {
		this.pairSteps = pairSteps;
	}
	public String getPairCalory() {
		return pairCalory;
	}
	public void setPairCalory(String pairCalory) {
		this.pairCalory = pairCalory;
	}
	public String getPairDistance() {
		return pairDistance;
	}
	public void setPairDistance(String pairDistance) {
		this.pairDistance = pairDistance;
	}
	public String getMinuteSave() {
		return minuteSave;
	}
	public void setMinuteSave(String minuteSave) {
		this.minuteSave = minuteSave;
	}
	public String getTimePair() {
		return timePair;
	}
	public void setTimePair(String timePair) {
		this.timePair = timePair;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
