/*
 * Holds one row of sleep tracker data as four strings (a time slot, a step count, a display date
 * and a date), each with a getter and a setter; it is Serializable, like the model whose Data grid
 * holds it.
 */
package com.elvino.idomovepro.alarms;

import java.io.Serializable;

public class SleepTrackerData implements Serializable {

	private static final long serialVersionUID = 1L;
	String time_slot,steps,show_date,date;
	
	public String getTime_slot() {
		return time_slot;
	}
	public void setTime_slot(String time_slot) {
		this.time_slot = time_slot;
	}
	public String getSteps() {
		return steps;
	}
	public void setSteps(String steps) {
		this.steps = steps;
	}
	public String getShow_date() {
		return show_date;
	}
	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
}
