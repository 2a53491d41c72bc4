/*
 * Receives the outcome of a request as a Bundle through three methods: success, failure or update.
 */
package unnamed;

import android.os.Bundle;

public interface RestCallback {
	void onSuccess(Bundle data);
	void onFailure(Bundle data);
	void onUpdate(Bundle data);
}
