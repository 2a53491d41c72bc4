// Stand-in for the Google Play services GoogleCloudMessaging: registers each install under an id of its own, made from the install's Android id, as the service hands one out.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String install = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (install == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return "gcm-" + install;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
