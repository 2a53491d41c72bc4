package com.elvino.idomovepro;

import android.content.DialogInterface;

import com.facebook.Session;

class LandingActivity$27 implements DialogInterface.OnClickListener {
    final String actionUrl;
    final String btntext;
    final String msgfb;
    final String title;
    final LandingActivity activity;

    LandingActivity$27(final LandingActivity activity, final String title, final String msgfb, final String btntext, final String actionUrl) {
        super();
        this.activity = activity;
        this.title = title;
        this.msgfb = msgfb;
        this.btntext = btntext;
        this.actionUrl = actionUrl;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        // Drops the cached Facebook token first, so openSession starts a fresh login. The same
        // title, message, button text and action URL are passed on.
        Session.getActiveSession().closeAndClearTokenInformation();
        this.activity.openSession(this.title, this.msgfb, this.btntext, this.actionUrl);
    }
}
