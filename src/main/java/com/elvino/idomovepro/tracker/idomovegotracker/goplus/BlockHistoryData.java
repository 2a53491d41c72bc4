/*
 * Holds one hour's activity totals as plain ints: steps, distance and calories, each kept
 * separately for walking, running, jogging and sleeping. Every accessor reads or writes one field
 * with no checks, so any int, including a negative one, is stored as given, and a field never set
 * reads as zero. Instances are Serializable, so they can be carried inside HistoryData lists.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.goplus;

import java.io.Serializable;

public class BlockHistoryData implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while the field layout stays compatible;
	 * changing it makes objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 5929594747052109812L;
	
	/**
	 * Not checked against any range; the setter stores whatever hour the caller passes.
	 */
	private int hour;
	private int stepsWalking;
    private int stepsRunning;
    private int stepsJogging;
    private int distanceWalking;
    private int distanceRunning;
    private int distanceJogging;
    private int caloriesWalking;
    private int caloriesRunning;
    private int caloriesJogging;

    /**
     * The sleeping totals follow the same pattern as the three active modes and are set
     * independently of them; no getter sums across modes.
     */
    private int stepsSleeping;
    private int distanceSleeping;
    private int caloriesSleeping;
    
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getStepsWalking() {
		return stepsWalking;
	}
	public void setStepsWalking(int stepsWalking) {
		this.stepsWalking = stepsWalking;
	}
	public int getStepsRunning() {
		return stepsRunning;
	}
	public void setStepsRunning(int stepsRunning) {
		this.stepsRunning = stepsRunning;
	}
	public int getStepsJogging() {
		return stepsJogging;
	}
	public void setStepsJogging(int stepsJogging) {
		this.stepsJogging = stepsJogging;
	}
	public int getDistanceWalking() {
		return distanceWalking;
	}
	public void setDistanceWalking(int distanceWalking) {
		this.distanceWalking = distanceWalking;
	}
	public int getDistanceRunning() {
		return distanceRunning;
	}
	public void setDistanceRunning(int distanceRunning) {
		this.distanceRunning = distanceRunning;
	}
	public int getDistanceJogging() {
		return distanceJogging;
	}
	public void setDistanceJogging(int distanceJogging) {
		this.distanceJogging = distanceJogging;
	}
	public int getCaloriesWalking() {
		return caloriesWalking;
	}
	public void setCaloriesWalking(int caloriesWalking) {
		this.caloriesWalking = caloriesWalking;
	}
	public int getCaloriesRunning() {
		return caloriesRunning;
	}
	public void setCaloriesRunning(int caloriesRunning) {
		this.caloriesRunning = caloriesRunning;
	}
	public int getCaloriesJogging() {
		return caloriesJogging;
	}
	public void setCaloriesJogging(int caloriesJogging) {
		this.caloriesJogging = caloriesJogging;	
	}
	
	public int getStepsSleeping() {
		return stepsSleeping;
	}
	public void setStepsSleeping(int stepsSleeping) {
		this.stepsSleeping = stepsSleeping;
	}
	public int getDistanceSleeping() {
		return distanceSleeping;
	}
	public void setDistanceSleeping(int distanceSleeping) {
		this.distanceSleeping = distanceSleeping;
	}
	public int getCaloriesSleeping() {
		return caloriesSleeping;
	}
	public void setCaloriesSleeping(int caloriesSleeping) {
		this.caloriesSleeping = caloriesSleeping;
	}
	
}
