// Stand-in for the Google Play services PlusClient: connect() succeeds only for the user given by setTestUser, else reports SIGN_IN_REQUIRED with an account-picker resolution.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {
	private static String[] testUser;

	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GoogleApiClient.OnConnectionFailedListener failedListener;
	private String[] user;

	/** The Google account the next connect() signs in with; a null person id means connect() fails. */
	public static void setTestUser(String personId, String givenName, String familyName, String accountName) {
		testUser = personId == null ? null : new String[] { personId, givenName, familyName, accountName };
	}

	PlusClient(GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener failedListener) {
		this.connectionCallbacks = connectionCallbacks;
		this.failedListener = failedListener;
	}

	/** Answers on the main thread, like the real client. */
	public void connect() {
		// The account comes from setTestUser; the Play services client signs in with one the user
		// picked.
		final String[] account = testUser;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account != null) {
					user = account;
					connectionCallbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")));
				}
			}
		});
	}

	public void disconnect() {
		user = null;
	}

	public boolean isConnected() {
		return user != null;
	}

	/**
	 * Does nothing here; the Play services client forgets the default account it signed in with.
	 */
	public void clearDefaultAccount() {
	}

	public String getAccountName() {
		return user != null ? user[3] : null;
	}

	public Person getCurrentPerson() {
		if (user == null) {
			return null;
		}
		final String[] person = user;
		return new Person() {
			public String getId() {
				return person[0];
			}

			public Name getName() {
				return new Name() {
					public String getGivenName() {
						return person[1];
					}

					public String getFamilyName() {
						return person[2];
					}
				};
			}
		};
	}

	public static class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
		private final GoogleApiClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener failedListener) {
			this.connectionCallbacks = connectionCallbacks;
			this.failedListener = failedListener;
		}

		/**
		 * The actions are dropped here; the Play services builder hands them to the client it
		 * builds.
		 */
		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(connectionCallbacks, failedListener);
		}
	}
}
