/*
 * Plain serializable record for one challenge entry, used as the element type of the accepted and
 * pending arrays in the other challenge models. Each value is kept as a String, and it has only
 * getters and setters, with no checks or conversions.
 */
package com.elvino.idomovepro.challenge.model;

import java.io.Serializable;

public class Challenges implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after edits to the
     * class; changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1699869613802945971L;

    /**
     * Every field is a String, including date, completed, accept_date and accept_time. Callers
     * must parse or compare them as text, and each is null until its setter runs.
     */
    String name;
    String challenges;
    String type;
    String date;
    String friendstatus;
    String userstatus;
    String cid;
    String creater;
    String mode;
    /**
     * Holds text rather than a boolean, so a check such as "is completed" depends on whatever text
     * is stored here.
     */
    String completed;
    String accept_date;
    String accept_time;
    String result_string;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChallenges() {
        return challenges;
    }

    public void setChallenges(String challenges) {
        this.challenges = challenges;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFriendstatus() {
        return friendstatus;
    }

    public void setFriendstatus(String friendstatus) {
        this.friendstatus = friendstatus;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getAccept_date() {
        return accept_date;
    }

    public void setAccept_date(String accept_date) {
        this.accept_date = accept_date;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getResult_string() {
        return result_string;
    }

    public void setResult_string(String result_string) {
        this.result_string = result_string;
    }
}
