/*
 * Holds one heart-rate reading with its sensor type, time slot and display date. It also holds the
 * save time, kept both as a date string and as separate day, month, year, hour, minute and second
 * ints. Each setter changes only its own field, so callers must set the string and the parts
 * together.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support;

import java.io.Serializable;

public class HeartBeatData  implements Serializable{
	private static final long serialVersionUID = -3334733902234885763L;

	/**
	 * Starts at 40 rather than zero, so a reading that is never set reads as 40.
	 */
	int heartBeat = 40;

	/**
	 * These fields have package access, so code in this package can read or write them without
	 * going through the accessors.
	 */
	int senserType = 0;
	/**
	 * The string fields start as "0" rather than null, so their getters return a non-null value
	 * unless a setter has stored null.
	 */
	String time_slot = "0";
	String show_date = "0";

	String dateSave = "0";

	int dayDateSave = 0;
	int monthDateSave = 0;
	int yearDateSave = 0;

	int hourSave = 0;
	int minuteSave = 0;
	int secondSave = 0;

	public int getHeartBeat() {
		return heartBeat;
	}
	public void setHeartBeat(int heartBeat) {
		this.heartBeat = heartBeat;
	}
	public String getDateSave() {
		return dateSave;
	}
	public void setDateSave(String dateSave) {
		this.dateSave = dateSave;
	}
	public int getDayDateSave() {
		return dayDateSave;
	}
	public void setDayDateSave(int dayDateSave) {
		this.dayDateSave = dayDateSave;
	}
	public int getMonthDateSave() {
		return monthDateSave;
	}
	public void setMonthDateSave(int monthDateSave) {
		this.monthDateSave = monthDateSave;
	}
	public int getYearDateSave() {
		return yearDateSave;
	}
	public void setYearDateSave(int yearDateSave) {
		this.yearDateSave = yearDateSave;
	}
	public int getHourSave() {
		return hourSave;
	}
	public void setHourSave(int hourSave) {
		this.hourSave = hourSave;
	}
	public int getMinuteSave() {
		return minuteSave;
	}
	public void setMinuteSave(int minuteSave) {
		this.minuteSave = minuteSave;
	}
	public int getSecondSave() {
		return secondSave;
	}
	public void setSecondSave(int secondSave) {
		this.secondSave = secondSave;
	}
	public int getSenserType() {
		return senserType;
	}
	public void setSenserType(int senserType) {
		this.senserType = senserType;
	}
	public String getTime_slot() {
		return time_slot;
	}
	public void setTime_slot(String time_slot) {
		this.time_slot = time_slot;
	}
	public String getShow_date() {
		return show_date;
	}
	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}
	
	
}
