package com.elvino.idomovepro.fragments;

import android.content.DialogInterface;

import unnamed.AppLog;
import unnamed.BluetoothHolder;
import unnamed.DeviceCommands;

/**
 * Negative button: performs the mover 3 switch without the positive button's device-type check. It
 * also clears the paired flag.
 */
class MoverConfigurationFragment$3 implements DialogInterface.OnClickListener {
   final MoverConfigurationFragment fragment;

   MoverConfigurationFragment$3(MoverConfigurationFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Activities 1 and 2 pair the tracker in modes 1 and 2, and activity 3 unpairs the tracker
      // and pairs the band. Each path flushes band rows and syncs the selection.
      if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("1")) {
         BluetoothHolder.setBusy(Boolean.valueOf(false));
         BluetoothHolder.setEnabled(false);
         BluetoothHolder.setPaired(false);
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
         BluetoothHolder.setBusy(Boolean.valueOf(false));
         BluetoothHolder.setEnabled(false);
         this.fragment.syncSelectionToServer();
      } else if(this.fragment.selectedMover.equalsIgnoreCase("3") && this.fragment.selectedActivity.equalsIgnoreCase("2")) {
         BluetoothHolder.setBusy(Boolean.valueOf(false));
         BluetoothHolder.setEnabled(false);
         BluetoothHolder.setPaired(false);
         DeviceCommands.disconnectAll();
         DeviceCommands.resetState();
         DeviceCommands.resetState();
         BluetoothHolder.setBusy(Boolean.valueOf(false));
         BluetoothHolder.setEnabled(false);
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

      // Flags are forced off after any branch; errors are only logged.
      try {
         BluetoothHolder.setBusy(Boolean.valueOf(false));
         BluetoothHolder.setEnabled(false);
      } catch (Exception e) {
         AppLog.error("*****************2074****************", "*****************2074****************");
      }

      dialog.dismiss();
   }
}
