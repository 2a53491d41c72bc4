/*
 * Sends a sign-up request and also serves as the class the response is parsed into.
 * requestSignUpModel builds a list of "name:value" parameters from the user's details and the
 * stored push registration id. It passes them to RestRequestHelper.fetchResource for the "/SignUp"
 * path with SignUpModel.class as the result type, and reports through the given RestCallback. The
 * instance fields hold the parsed reply and are read through the getters and setters below.
 */
package com.elvino.idomovepro.signup.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

public class SignUpModel implements Serializable {

	private static final long serialVersionUID = 4006778719559378266L;
	private String r;
	private String m;
	private String uid;
	private String access_token;
	private String p;

	public static void requestSignUpModel(Context context, RestCallback restCallback, String firstName,
			String lastName, String password, String emailId, String fid, String gid) {
		// Read from the private "gcmRegId" preferences file; if no id has been stored, this is
		// null and the parameter below becomes the text "tokenid:null".
		String gcmRegId = context.getSharedPreferences("gcmRegId", 0).getString(
				"gcmRegId", null);
		// The prefix before each colon names the parameter; string concatenation turns any null
		// argument (for example a missing fid or gid) into the literal value "null".
		ArrayList<String> urlParametersDefault = new ArrayList<String>();
		urlParametersDefault.add("fn:" + firstName);
		urlParametersDefault.add("ln:" + lastName);
		urlParametersDefault.add("email:" + emailId);
		urlParametersDefault.add("tokenid:" + gcmRegId);
		urlParametersDefault.add("devtype:AOS");
		urlParametersDefault.add("pwd:" + password);
		urlParametersDefault.add("fid:" + fid);
		urlParametersDefault.add("gid:" + gid);
		RestRequestHelper.fetchResource(context, restCallback, "/SignUp", urlParametersDefault,
				SignUpModel.class);
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	/**
	 * Same uid field as getUid; both getter spellings return one value.
	 */
	public String getuId() {
		return uid;
	}

	/**
	 * Writes the same uid field as setUid.
	 */
	public void setId(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the access_token
	 */
	public String getAccess_token() {
		return access_token;
	}

	/**
	 * @param accessToken
	 *            the access_token to set
	 */
	public void setAccess_token(String accessToken) {
		this.access_token = accessToken;
	}

	/**
	 * @return the r
	 */
	public String getR() {
		return r;
	}

	/**
	 * @param r
	 *            the r to set
	 */
	public void setR(String r) {
		this.r = r;
	}
}
