/*
 * Holds the five string fields of a push message, read-only: there are no setters, so values
 * arrive only through field writes from this package or through deserialization.
 */
package com.elvino.idomovepro.gcm;

import java.io.Serializable;

/**
 * Push message payload, parsed by GcmIntentService from the "message" extra.
 */
public class PushNotification implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still read back while the fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 7718934092245136781L;

	String type;
	String msg;
	String today_target;
	String yesterday_target;
	String animation_type;

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}

	public String getToday_target() {
		return today_target;
	}

	public String getYesterday_target() {
		return yesterday_target;
	}

	public String getAnimation_type() {
		return animation_type;
	}
}
