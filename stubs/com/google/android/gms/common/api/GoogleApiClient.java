// Stand-in for the Google Play services GoogleApiClient: its failure listener only.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface GoogleApiClient {

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
