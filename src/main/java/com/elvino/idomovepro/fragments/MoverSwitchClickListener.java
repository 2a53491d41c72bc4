/*
 * Checks the device type from AppUtils first: types 1 and 2 go on to the mover 3 pairing switch,
 * and any other type only records the pending choice and shows a toast. Unlike the negative
 * button, no branch here clears the paired flag. Activities 1 and 2 stop the Go sync timer, and
 * activity 2 clears FlagStore as well. Band and tracker calls use the global controllers when set
 * and the fragment's pairers otherwise.
 */
package com.elvino.idomovepro.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import unnamed.TagLogger;
import unnamed.GlobalState;
import unnamed.AppUtils;
import unnamed.BleConnectionManager;
import unnamed.FlagStore;

/**
 * Positive button of the mover switch dialog.
 */
class MoverSwitchClickListener implements DialogInterface.OnClickListener {
   final MoverConfigurationFragment fragment;
   /**
    * Used only for the device-type lookup.
    */
   final Context context;
   /**
    * Used only to choose the toast text.
    */
   final String selectedDeviceType;

   MoverSwitchClickListener(MoverConfigurationFragment fragment, Context context, String selectedDeviceType) {
      this.fragment = fragment;
      this.context = context;
      this.selectedDeviceType = selectedDeviceType;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // With a device type other than 1 or 2 no switch is made. The pending selection is shown as
      // saved, and the user is told which device to connect.
      if(AppUtils.getDeviceType(this.context) != 2 && AppUtils.getDeviceType(this.context) != 1) {
         // Copies the pending activity and mover name into the saved fields, as the neutral button
         // does, then refreshes the icons.
         this.fragment.savedActivity = this.fragment.pendingActivity;
         this.fragment.savedMover = this.fragment.moverName;
         this.fragment.updateIconStates();
         // The dialog closes before the toast; the toast is shown on the host activity.
         dialog.dismiss();
         // The toast text depends on the mover passed to the dialog.
         if(this.selectedDeviceType.equalsIgnoreCase("1")) {
            // Only "1" selects the first string resource; any other value selects the second.
            Toast.makeText(MoverConfigurationFragment.hostActivityOf(this.fragment), this.fragment.getResources().getString(2131099787), Toast.LENGTH_LONG).show();
         } else {
            Toast.makeText(MoverConfigurationFragment.hostActivityOf(this.fragment), this.fragment.getResources().getString(2131099786), Toast.LENGTH_LONG).show();
         }
      } else {
         // Otherwise mover 3 is paired by activity. Activity 1 pairs the tracker in mode 1, and 2
         // pairs it in mode 2 after also clearing FlagStore. Activity 3 unpairs the tracker and
         // pairs the band; each path flushes band rows and syncs.
         if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("1")) {
            // Busy and enabled are cleared and BLE polling and retries cancelled, but the paired
            // flag is left unchanged here.
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
            BleConnectionManager.cancelPolling();
            BleConnectionManager.cancelRetry();
            if(GlobalState.getAppSettings() == null) {
               // Stops the band through the global settings, or through the fragment's bandPairer
               // when those are absent.
               this.fragment.bandPairer.stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            } else {
               GlobalState.getAppSettings().stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            }

            if(GlobalState.getPedometerController() == null) {
               // Tracker pairs in mode 1.
               this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
            } else {
               GlobalState.getPedometerController().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
            }

            // Raised after the pair call and before the flush, the timer stop and the sync.
            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            // The Go sync timer is stopped before the new selection is sent.
            BLEServiceIDoMoveGo.stopSyncTimer();
            this.fragment.syncSelectionToServer();
         } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("2")) {
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
            BleConnectionManager.cancelPolling();
            BleConnectionManager.cancelRetry();
            // Only the activity 2 path clears this flag, and it does so before the band is
            // stopped.
            FlagStore.setReady(false);
            if(GlobalState.getAppSettings() == null) {
               this.fragment.bandPairer.stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            } else {
               GlobalState.getAppSettings().stop(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            }

            if(GlobalState.getPedometerController() == null) {
               // Tracker pairs in mode 2.
               this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
            } else {
               GlobalState.getPedometerController().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
            }

            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            // The timer stops before busy and enabled are cleared again, and the sync comes last.
            BLEServiceIDoMoveGo.stopSyncTimer();
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
            this.fragment.syncSelectionToServer();
         } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("3")) {
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
            BleConnectionManager.cancelPolling();
            BleConnectionManager.cancelRetry();
            // Activity 3 unpairs the tracker first, then asks the band to pair through
            // applyModeWith.
            if(GlobalState.getPedometerController() == null) {
               this.fragment.trackerPairer.stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
            } else {
               GlobalState.getPedometerController().stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
            }

            if(GlobalState.getAppSettings() == null) {
               this.fragment.bandPairer.applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
            } else {
               GlobalState.getAppSettings().applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
            }

            // Activity 3 does not stop the Go sync timer before syncing.
            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
            this.fragment.syncSelectionToServer();
         }

         // Connection flags are forced off whichever branch ran; a failure here is only logged.
         try {
            GlobalState.setBusy(Boolean.valueOf(false));
            GlobalState.setEnabled(false);
         } catch (Exception e) {
            TagLogger.error("*****************1937****************", "*****************1937****************");
         }

         // Only the switch path closes the dialog here; the other path closed it before its toast.
         dialog.dismiss();
      }

   }
}
