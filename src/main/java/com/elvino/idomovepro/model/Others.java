/*
 * Serializable holder for three strings: current activity, active mover and account type. The
 * current_activity and active_mover names match the keys CommonResponseModel.requestForUpdateInfo
 * sends, and each getter returns null until its setter runs.
 */
package com.elvino.idomovepro.model;

import java.io.Serializable;

/**
 * Model class representing Others(active mover,Account type) information from server
 *
 */
public class Others implements Serializable {

    private static final long serialVersionUID = -2902893100239688743L;

    String current_activity;
    String active_mover;
    String account_type;

    public String getCurrent_activity() {
		return current_activity;
	}

	public void setCurrent_activity(String current_activity) {
		this.current_activity = current_activity;
	}

	public String getActive_mover() {
        return active_mover;
    }

    public void setActive_mover(String active_mover) {
        this.active_mover = active_mover;
    }

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}




}
