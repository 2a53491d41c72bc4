/*
 * Dialog button handler that keeps the previous choice. It copies pendingActivity and moverName
 * back into the saved fields, redraws the icons from them, then dismisses the dialog.
 */
package com.elvino.idomovepro.fragments;

import android.content.DialogInterface;

class MoverKeepClickListener implements DialogInterface.OnClickListener {
   final MoverConfigurationFragment fragment;

   MoverKeepClickListener(MoverConfigurationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.fragment.savedActivity = this.fragment.pendingActivity;
      this.fragment.savedMover = this.fragment.moverName;
      this.fragment.updateIconStates();
      dialog.dismiss();
   }
}
