// Stand-in for the Facebook SDK 3.x GraphUser interface.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getFirstName();

	String getLastName();
}
