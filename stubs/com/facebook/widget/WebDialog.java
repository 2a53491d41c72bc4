// Stand-in for the Facebook SDK 3.x WebDialog: shows nothing; with an open session the feed story is posted under a new post id, without one the dialog is cancelled.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** Stories posted so far in this process; each post gets the next number as its id. */
	private static int posts;
	private final Session session;
	private final OnCompleteListener listener;

	WebDialog(Context context, Session session, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.listener = listener;
	}

	@Override
	public void show() {
		if (listener == null) {
			return;
		}
		if (session != null && session.isOpened()) {
			Bundle values = new Bundle();
			values.putString("post_id", String.valueOf(++posts));
			listener.onComplete(values, null);
		} else {
			listener.onComplete(new Bundle(), new FacebookOperationCanceledException("No network"));
		}
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, listener);
		}
	}
}
