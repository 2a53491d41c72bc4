/*
 * Builds the sign-in request and receives its reply. requestSignInModel packs the credentials, the
 * stored "gcmRegId" and a fixed device type into "key:value" attributes and passes them with
 * SignInModel.class to RestRequestHelper.fetchResource, so the reply is parsed by Gson into this
 * class. The fields are set only by that parsing and are read through the getters.
 */
package com.elvino.idomovepro.signin.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.RestCallback;
import unnamed.RestRequestHelper;

/**
 * Response of the /SignIn call (email and password), the same shape as SignUpModel.
 */
public class SignInModel implements Serializable {

	private static final long serialVersionUID = -1931482741540218630L;

	String r;
	String m;
	String uid;
	String access_token;
	String p;

	public static void requestSignInModel(Context context, RestCallback restCallback, String emailId,
			String password) {
		// Same form as SignUpModel's /SignUp: a missing "gcmRegId" is sent as "tokenid:null".
		String gcmRegId = context.getSharedPreferences("gcmRegId", 0).getString(
				"gcmRegId", null);
		ArrayList<String> urlParametersDefault = new ArrayList<String>();
		// Values are added unescaped; a ':' inside the e-mail or the password stays in the value,
		// since the service splits each attribute at the first colon.
		urlParametersDefault.add("email:" + emailId);
		urlParametersDefault.add("pwd:" + password);
		urlParametersDefault.add("tokenid:" + gcmRegId);
		urlParametersDefault.add("devtype:AOS");
		RestRequestHelper.fetchResource(context, restCallback, "/SignIn", urlParametersDefault,
				SignInModel.class);
	}

	public String getR() {
		return r;
	}

	public String getM() {
		return m;
	}

	public String getUid() {
		return uid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getP() {
		return p;
	}
}
