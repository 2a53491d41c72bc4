package com.elvino.idomovepro.rest.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import unnamed.RestCallback;

/**
 * Hands RestIntentService's reports to a RestCallback on the Handler's thread. The slots carry
 * the meanings the callbacks are written to: onUpdate at the start, onFailure with the parsed
 * reply ("object"), onSuccess on a transport or parse error.
 */
public class RestResultReceiver extends ResultReceiver {

	private RestCallback callback;

	public RestResultReceiver(Handler handler, RestCallback callback) {
		super(handler);
		this.callback = callback;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		case RestIntentService.STATUS_RUNNING:
			callback.onUpdate(resultData);
			break;
		case RestIntentService.STATUS_FINISHED:
			callback.onFailure(resultData);
			break;
		case RestIntentService.STATUS_ERROR:
			callback.onSuccess(resultData);
			break;
		}
	}
}
