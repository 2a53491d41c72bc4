/*
 * Reacts to the dialog's negative button for mover 3 and switches pairing between band and tracker
 * according to the selected activity. Each branch uses the global app settings and pedometer
 * controller when they exist and falls back to the fragment's bandPairer and trackerPairer
 * otherwise. Any other mover or activity skips all device calls; it only clears the busy and
 * enabled flags and dismisses the dialog.
 */
package com.elvino.idomovepro.fragments;

import android.content.DialogInterface;

import unnamed.TagLogger;
import unnamed.GlobalState;
import unnamed.BleConnectionManager;

/**
 * Negative button: performs the mover 3 switch without the positive button's device-type check. It
 * also clears the paired flag.
 */
class MoverSwitchAnywayClickListener implements DialogInterface.OnClickListener {
   /**
    * Supplies the selected mover and activity, the fallback pairers, and the host activity passed
    * to every device call.
    */
   final MoverConfigurationFragment fragment;

   MoverSwitchAnywayClickListener(MoverConfigurationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Activities 1 and 2 pair the tracker in modes 1 and 2, and activity 3 unpairs the tracker
      // and pairs the band. Each path flushes band rows and syncs the selection.
      if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("1")) {
         // Busy and enabled are cleared and the paired flag dropped before any device call, and
         // BLE polling and retries are cancelled.
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         GlobalState.setPaired(false);
         BleConnectionManager.cancelPolling();
         BleConnectionManager.cancelRetry();
         // The band side is stopped through the global settings object when set, otherwise through
         // the fragment's bandPairer.
         if(GlobalState.getAppSettings() == null) {
            this.fragment.bandPairer.stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
         } else {
            GlobalState.getAppSettings().stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
         }

         if(GlobalState.getPedometerController() == null) {
            // Pairing mode 1 for activity 1.
            this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
         } else {
            GlobalState.getPedometerController().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
         }

         // Raised only after the pair call and before the table flush and the server sync.
         this.fragment.pairingInProgress = true;
         this.fragment.flushTrackerTable();
         // Busy and enabled are cleared again after the device calls.
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         this.fragment.syncSelectionToServer();
      } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("2")) {
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         GlobalState.setPaired(false);
         BleConnectionManager.cancelPolling();
         BleConnectionManager.cancelRetry();
         BleConnectionManager.cancelRetry();
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         if(GlobalState.getAppSettings() == null) {
            this.fragment.bandPairer.stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
         } else {
            GlobalState.getAppSettings().stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
         }

         if(GlobalState.getPedometerController() == null) {
            this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
         } else {
            GlobalState.getPedometerController().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
         }

         this.fragment.pairingInProgress = true;
         this.fragment.flushTrackerTable();
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         this.fragment.syncSelectionToServer();
      } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("3")) {
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         GlobalState.setPaired(false);
         BleConnectionManager.cancelPolling();
         BleConnectionManager.cancelRetry();
         // Activity 3 reverses the roles: the tracker is stopped with "unpair" before the band is
         // asked to pair.
         if(GlobalState.getPedometerController() == null) {
            this.fragment.trackerPairer.stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
         } else {
            GlobalState.getPedometerController().stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
         }

         if(GlobalState.getAppSettings() == null) {
            // applyModeWith with "pair" is the band's pair call, used instead of the stop call of
            // the other branches.
            this.fragment.bandPairer.applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
         } else {
            GlobalState.getAppSettings().applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
         }

         this.fragment.pairingInProgress = true;
         this.fragment.flushTrackerTable();
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
         this.fragment.syncSelectionToServer();
      }

      // Flags are forced off after any branch; errors are only logged.
      try {
         GlobalState.setBusy(Boolean.valueOf(false));
         GlobalState.setEnabled(false);
      } catch (Exception e) {
         TagLogger.error("*****************2074****************", "*****************2074****************");
      }

      // Reached by every path, so the dialog always closes.
      dialog.dismiss();
   }
}
