package com.elvino.idomovepro.model;

import java.io.Serializable;

/**
 * One day or hour of activity from server: steps (ws, rs, cs), calories (wc, rc, cc), distance
 * (wd, rd, cd) and time (wt, rt, ct) for walking, running and cycling, sleep moves and target.
 */
public class ActivityStatusDataModel implements Serializable {

	private static final long serialVersionUID = -1436419585217587286L;

	String date;
	String hour;
	String ws;
	String rs;
	String cs;
	String wc;
	String rc;
	String cc;
	String wd;
	String rd;
	String cd;
	String wt;
	String rt;
	String ct;
	String stm;
	String target;

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getWs() {
		return ws;
	}

	public String getRs() {
		return rs;
	}

	public String getCs() {
		return cs;
	}

	public String getWc() {
		return wc;
	}

	public String getRc() {
		return rc;
	}

	public String getCc() {
		return cc;
	}

	public String getWd() {
		return wd;
	}

	public String getRd() {
		return rd;
	}

	public String getCd() {
		return cd;
	}

	public String getWt() {
		return wt;
	}

	public String getRt() {
		return rt;
	}

	public String getCt() {
		return ct;
	}

	public String getStm() {
		return stm;
	}

	public String getTarget() {
		return target;
	}
}
