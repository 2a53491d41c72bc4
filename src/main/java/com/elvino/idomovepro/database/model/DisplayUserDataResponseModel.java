/*
 * Serializable holder for one date's distance, steps, calories and time, all kept as unparsed
 * strings that start as null.
 */
package com.elvino.idomovepro.database.model;

import java.io.Serializable;

public class DisplayUserDataResponseModel implements Serializable{
	/**
	 * This fixed serialVersionUID keeps serialized instances readable; changing it makes old data
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -8042330680216302730L;
String user_distance;
String user_steps;
String user_calories;
String user_time;
String user_date;

public String getUser_distance() {
	return user_distance;
}
public void setUser_distance(String user_distance) {
	this.user_distance = user_distance;
}
public String getUser_steps() {
	return user_steps;
}
public void setUser_steps(String user_steps) {
	this.user_steps = user_steps;
}
public String getUser_calories() {
	return user_calories;
}
public void setUser_calories(String user_calories) {
	this.user_calories = user_calories;
}
public String getUser_time() {
	return user_time;
}
public void setUser_time(String user_time) {
	this.user_time = user_time;
}
public String getUser_date() {
	return user_date;
}
public void setUser_date(String user_date) {
	this.user_date = user_date;
}

}
