// Stand-in for the Google Play services GooglePlayServicesClient callback interfaces.
package com.google.android.gms.common;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener extends GoogleApiClient.OnConnectionFailedListener {
	}
}
