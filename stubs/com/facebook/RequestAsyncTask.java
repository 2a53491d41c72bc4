// Stand-in for the Facebook SDK 3.x RequestAsyncTask: no network, so no request completes.
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	public RequestAsyncTask(Request... requests) {
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		return new ArrayList<Response>();
	}
}
