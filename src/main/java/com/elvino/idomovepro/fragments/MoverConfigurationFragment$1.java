package com.elvino.idomovepro.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

import unnamed.AppLog;
import unnamed.BluetoothHolder;
import unnamed.DataLogger;
import unnamed.DeviceCommands;
import unnamed.FlagStore;

/**
 * Positive button of the mover switch dialog.
 */
class MoverConfigurationFragment$1 implements DialogInterface.OnClickListener {
   final MoverConfigurationFragment fragment;
   final Context context;
   final String selectedDeviceType;

   MoverConfigurationFragment$1(MoverConfigurationFragment fragment, Context context, String selectedDeviceType) {
      this.fragment = fragment;
      this.context = context;
      this.selectedDeviceType = selectedDeviceType;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // With a device type other than 1 or 2 no switch is made. The pending selection is shown as
      // saved, and the user is told which device to connect.
      if(DataLogger.getDeviceType(this.context) != 2 && DataLogger.getDeviceType(this.context) != 1) {
         this.fragment.savedActivity = this.fragment.pendingActivity;
         this.fragment.savedMover = this.fragment.moverName;
         this.fragment.updateIconStates();
         dialog.dismiss();
         // The toast text depends on the mover passed to the dialog.
         if(this.selectedDeviceType.equalsIgnoreCase("1")) {
            Toast.makeText(MoverConfigurationFragment.hostActivityOf(this.fragment), this.fragment.getResources().getString(2131099787), Toast.LENGTH_LONG).show();
         } else {
            Toast.makeText(MoverConfigurationFragment.hostActivityOf(this.fragment), this.fragment.getResources().getString(2131099786), Toast.LENGTH_LONG).show();
         }
      } else {
         // Otherwise mover 3 is paired by activity. Activity 1 pairs the tracker in mode 1, and 2
         // pairs it in mode 2 after also clearing FlagStore. Activity 3 unpairs the tracker and
         // pairs the band; each path flushes band rows and syncs.
         if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("1")) {
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
            DeviceCommands.disconnectAll();
            DeviceCommands.resetState();
            if(BluetoothHolder.getBandPairer() == null) {
               this.fragment.bandPairer.applyMode(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            } else {
               BluetoothHolder.getBandPairer().applyMode(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            }

            if(BluetoothHolder.getTrackerPairer() == null) {
               this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
            } else {
               BluetoothHolder.getTrackerPairer().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 1);
            }

            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            // The Go sync timer is stopped before the new selection is sent.
            BLEServiceIDoMoveGo.stopSyncTimer();
            this.fragment.syncSelectionToServer();
         } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("2")) {
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
            DeviceCommands.disconnectAll();
            DeviceCommands.resetState();
            FlagStore.setReady(false);
            if(BluetoothHolder.getBandPairer() == null) {
               this.fragment.bandPairer.applyMode(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            } else {
               BluetoothHolder.getBandPairer().applyMode(MoverConfigurationFragment.hostActivityOf(this.fragment), "");
            }

            if(BluetoothHolder.getTrackerPairer() == null) {
               this.fragment.trackerPairer.startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
            } else {
               BluetoothHolder.getTrackerPairer().startPedometer("pair", MoverConfigurationFragment.hostActivityOf(this.fragment), 2);
            }

            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            BLEServiceIDoMoveGo.stopSyncTimer();
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
            this.fragment.syncSelectionToServer();
         } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("3")) {
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
            DeviceCommands.disconnectAll();
            DeviceCommands.resetState();
            if(BluetoothHolder.getTrackerPairer() == null) {
               this.fragment.trackerPairer.stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
            } else {
               BluetoothHolder.getTrackerPairer().stopPedometer(MoverConfigurationFragment.hostActivityOf(this.fragment), "unpair");
            }

            if(BluetoothHolder.getBandPairer() == null) {
               this.fragment.bandPairer.applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
            } else {
               BluetoothHolder.getBandPairer().applyModeWith("pair", MoverConfigurationFragment.hostActivityOf(this.fragment));
            }

            this.fragment.pairingInProgress = true;
            this.fragment.flushTrackerTable();
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
            this.fragment.syncSelectionToServer();
         }

         // Connection flags are forced off whichever branch ran; a failure here is only logged.
         try {
            BluetoothHolder.setBusy(Boolean.valueOf(false));
            BluetoothHolder.setEnabled(false);
         } catch (Exception e) {
            AppLog.error("*****************1937****************", "*****************1937****************");
         }

         dialog.dismiss();
      }

   }
}
