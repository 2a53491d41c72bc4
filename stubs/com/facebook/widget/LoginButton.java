// Stand-in for the Facebook SDK 3.x LoginButton: a plain button whose click starts Session.openActiveSession.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	private Fragment fragment;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (getText().length() == 0) {
			setText("Log in with Facebook");
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.openActiveSession(fragment != null ? fragment.getActivity() : (Activity) getContext(),
						true, null);
			}
		});
	}

	/**
	 * The permissions are dropped here; the SDK's LoginButton asks for them when it opens the
	 * session.
	 */
	public void setReadPermissions(List<String> permissions) {
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
