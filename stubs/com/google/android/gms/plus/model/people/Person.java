// Stand-in for the Google Play services Person interface (Google+ profile).
package com.google.android.gms.plus.model.people;

public interface Person {
	String getId();

	Name getName();

	interface Name {
		String getGivenName();

		String getFamilyName();
	}
}
