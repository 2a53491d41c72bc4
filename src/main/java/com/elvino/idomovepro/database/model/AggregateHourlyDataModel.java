/*
 * Holds one hour of activity data as text: the date and hour, then steps, calories, time and
 * distance for each of walking, running and cycling, plus a sleep value. Two booleans go with the
 * record: whether it came from wristband history and whether it was sent to the server. The class
 * only stores values through getters and setters. It never parses, checks or converts them, so
 * callers must parse the numbers themselves.
 */
package com.elvino.idomovepro.database.model;

import java.io.Serializable;

public class AggregateHourlyDataModel implements Serializable {
	/**
	 * This fixed serialVersionUID keeps data serialized earlier readable; changing it makes Java
	 * deserialization of old instances throw InvalidClassException.
	 */
	private static final long serialVersionUID = -8071290114839491669L;
	/**
	 * Starts as false, so a record counts as not coming from wristband history unless
	 * setFromWristbandHistory(true) is called.
	 */
	boolean isFromWristbandHistory = false;

	public boolean isFromWristbandHistory() {
		return isFromWristbandHistory;
	}

	public void setFromWristbandHistory(boolean isFromWristbandHistory) {
		this.isFromWristbandHistory = isFromWristbandHistory;
	}

 	/**
 	 * These measurement fields have no initial value, so their getters return null until set, not
 	 * "0"; any caller that parses them must handle null.
 	 */
 	String user_date;
	String user_hour;
	String user_steps_walking;
	String user_steps_running;
	String user_steps_cycling;
	String user_calories_walking;
	String user_calories_running;
	String user_calories_cycling;
	String user_time_walking;
	String user_time_running;
	String user_time_cycling;
	String user_sleep_tracker;
	
	public String getUser_date() {
		return user_date;
	}
	public void setUser_date(String user_date) {
		this.user_date = user_date;
	}
	public String getUser_hour() {
		return user_hour;
	}
	public void setUser_hour(String user_hour) {
		this.user_hour = user_hour;
	}
	public String getUser_steps_walking() {
		return user_steps_walking;
	}
	public void setUser_steps_walking(String user_steps_walking) {
		this.user_steps_walking = user_steps_walking;
	}
	public String getUser_steps_running() {
		return user_steps_running;
	}
	public void setUser_steps_running(String user_steps_running) {
		this.user_steps_running = user_steps_running;
	}
	public String getUser_steps_cycling() {
		return user_steps_cycling;
	}
	public void setUser_steps_cycling(String user_steps_cycling) {
		this.user_steps_cycling = user_steps_cycling;
	}
	public String getUser_calories_walking() {
		return user_calories_walking;
	}
	public void setUser_calories_walking(String user_calories_walking) {
		this.user_calories_walking = user_calories_walking;
	}
	public String getUser_calories_running() {
		return user_calories_running;
	}
	public void setUser_calories_running(String user_calories_running) {
		this.user_calories_running = user_calories_running;
	}
	public String getUser_calories_cycling() {
		return user_calories_cycling;
	}
	public void setUser_calories_cycling(String user_calories_cycling) {
		this.user_calories_cycling = user_calories_cycling;
	}
	public String getUser_time_walking() {
		return user_time_walking;
	}
	public void setUser_time_walking(String user_time_walking) {
		this.user_time_walking = user_time_walking;
	}
	public String getUser_time_running() {
		return user_time_running;
	}
	public void setUser_time_running(String user_time_running) {
		this.user_time_running = user_time_running;
	}
	public String getUser_time_cycling() {
		return user_time_cycling;
	}
	public void setUser_time_cycling(String user_time_cycling) {
		this.user_time_cycling = user_time_cycling;
	}
	/**
	 * sent_to_server starts as false, so a new record is unsent until setSent_to_server(true) is
	 * called; the three distance strings start as null like the other measurements.
	 */
	boolean sent_to_server;
	String user_dist_walking;
	String user_dist_cycling;
	String user_dist_running;
	public boolean isSent_to_server() {
		return sent_to_server;
	}
	public void setSent_to_server(boolean sent_to_server) {
		this.sent_to_server = sent_to_server;
	}
	public String getUser_dist_walking() {
		return user_dist_walking;
	}
	public void setUser_dist_walking(String user_dist_walking) {
		this.user_dist_walking = user_dist_walking;
	}
	public String getUser_dist_cycling() {
		return user_dist_cycling;
	}
	public void setUser_dist_cycling(String user_dist_cycling) {
		this.user_dist_cycling = user_dist_cycling;
	}
	public String getUser_dist_running() {
		return user_dist_running;
	}
	public void setUser_dist_running(String user_dist_running) {
		this.user_dist_running = user_dist_running;
	}
	public String getUser_sleep_tracker() {
		return user_sleep_tracker;
	}
	public void setUser_sleep_tracker(String user_sleep_tracker) {
		this.user_sleep_tracker = user_sleep_tracker;
	}

}
