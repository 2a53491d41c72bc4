// Stand-in for the Facebook SDK 3.x internal Utility: closeQuietly only.
package com.facebook.internal;

import java.io.Closeable;
import java.io.IOException;

public final class Utility {
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// ignored, as the name says
		}
	}
}
