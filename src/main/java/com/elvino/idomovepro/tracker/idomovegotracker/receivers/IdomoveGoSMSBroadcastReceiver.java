/*
 * Turns incoming SMS broadcasts into SMS notifications for the active wearable's Bluetooth LE
 * service, but only when SMS notifications are enabled. onReceive rebuilds the message from its
 * PDUs and resolves the sender to a contact name. The lookup tries phone lookup first, then the
 * SIM phone book, then a scan of all contacts. Title and body then go to the Plus or Pulse
 * service, chosen by device category. A live instance with notifications enabled takes the values
 * directly; otherwise the service is started, or restarted when running but disconnected, with the
 * same values as extras.
 */
package com.elvino.idomovepro.tracker.idomovegotracker.receivers;

import android.app.ActivityManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

import java.util.List;

/**
 * <pre>
 *     @description  Broadcast Receiver for device notifications
 * </pre>
 */



public class IdomoveGoSMSBroadcastReceiver extends BroadcastReceiver {
    private DatabaseHelper databaseHelper;
    /**
     * Title for the current message: the contact name if found, otherwise the sender address
     * exactly as received.
     */
    private String callerName;
    private SharedPreferences preferences;
    /**
     * Category from the database: "1" and "4" select the service, and any other value sends
     * nothing.
     */
    private String deviceCategory;
    /**
     * Holds the last start intent; a new one is built for each service start.
     */
    private Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // Collect the sender and the joined body across all PDUs of one broadcast.
                StringBuffer number = new StringBuffer();
                StringBuffer body = new StringBuffer();
                // Each element of "pdus" is one raw PDU; a long message arrives as several, in
                // order, and each is decoded separately.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdusObj.length];
                for (int i = 0; i < pdusObj.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                }
                for (SmsMessage currentMessage : messages) {
                    // The sender comes from the first part only, while every part's body is
                    // appended; a three-part message gives one body with the three texts in order.
                    if (number.length() == 0) {
                        number.append(currentMessage.getDisplayOriginatingAddress());
                    }
                    body.append(currentMessage.getDisplayMessageBody());
                }

                // Lookup key is the trimmed sender with spaces removed, so "+1 555 0100" becomes
                // "+15550100".
                callerName = number.toString().trim();
                callerName = callerName.replace(" ", "");
                callerName = findContactName(context, callerName);

                // No contact found: the title falls back to the sender as received, spaces
                // included, not the normalized key.
                if (callerName.equals("")) {
                    callerName = number.toString();
                }

                databaseHelper = DatabaseHelper.getInstance(context);

                preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);

                // Chosen by the stored user ID; decides between the Plus and Pulse branches below.
                deviceCategory = databaseHelper.getActiveDevice(preferences.getString("userId", null));

                // Read only after the contact lookup, so the lookup runs even when SMS
                // notifications are off; with the flag off nothing is sent.
                boolean isNotificationEnable = preferences.getBoolean("isSmsNotificationEnable", false);

                if (isNotificationEnable) {

                    switch (deviceCategory) {
                        case "1":
                            // An instance with notifications enabled gets the SMS directly: category 4, package
                            // "MobileSMS" and the body. Service start intents carry the same.
                            if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.isNotificationEnabled) {
                                BLeServiceIdomovePlus.instance.devOpCode = 500;
                                BLeServiceIdomovePlus.instance.gattWriter.sendProfile((byte) 0x00, (byte) 0x04);
                                BLeServiceIdomovePlus.instance.eventFlag = 0;
                                BLeServiceIdomovePlus.instance.categoryId = 4;
                                BLeServiceIdomovePlus.instance.smsTitle = callerName;
                                BLeServiceIdomovePlus.instance.smsPackage = "MobileSMS";
                                // Only the SMS path sets a body; the whole joined text is passed,
                                // and no length limit is applied here.
                                BLeServiceIdomovePlus.instance.notificationBody = body.toString();
                            } else {
                                //Service is not active, start it if it is not running
                                boolean isServiceRunning = false;
                                // Checks whether the Plus service runs by comparing each running
                                // service's class name; the loop has no break, so a later entry
                                // cannot clear a match.
                                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                                // Get Running Services Information
                                List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                                for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                                    if (BLeServiceIdomovePlus.class.getName().equals(runningServiceInfo.service.getClassName())) {
                                        isServiceRunning = true;
                                    }
                                }

                                // The service is not running, so start it with the SMS: the same
                                // category, package and body as the direct path above.
                                if (!isServiceRunning) {
                                    serviceIntent = new Intent(context, BLeServiceIdomovePlus.class);
                                    serviceIntent.putExtra("eventFlag", (byte) 0x00);
                                    serviceIntent.putExtra("categoryID", (byte) 0x04);
                                    serviceIntent.putExtra("title", callerName);
                                    serviceIntent.putExtra("packageName", "MobileSMS");
                                    serviceIntent.putExtra("body", body.toString());
                                    serviceIntent.putExtra("isfromCallSMSReceiver", true);
                                    context.startService(serviceIntent);

                                } else {
                                    // Running with an instance in STATE_DISCONNECTED: stop it and
                                    // start it again with the SMS extras. A running service that
                                    // has no instance, or is connected but has notifications
                                    // disabled, gets nothing for this message.
                                    if (BLeServiceIdomovePlus.instance != null && BLeServiceIdomovePlus.instance.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                        //Service is Stale Try To Restart
                                        BLeServiceIdomovePlus.instance.stopSelf();

                                        serviceIntent = new Intent(context, BLeServiceIdomovePlus.class);
                                        serviceIntent.putExtra("eventFlag", (byte) 0x00);
                                        serviceIntent.putExtra("categoryID", (byte) 0x04);
                                        serviceIntent.putExtra("title", callerName);
                                        serviceIntent.putExtra("packageName", "MobileSMS");
                                        serviceIntent.putExtra("body", body.toString());
                                        serviceIntent.putExtra("isfromCallSMSReceiver", true);
                                        context.startService(serviceIntent);
                                    }
                                }
                            }
                            break;
                        case "4":
                            // Same flow as case "1", with the Pulse service and its
                            // commandState.
                            if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.isNotificationEnabled) {
                                BLeServiceIdomovePulse.instance.commandState = 500;
                                BLeServiceIdomovePulse.instance.gattWriter.sendProfile((byte) 0x00, (byte) 0x04);
                                BLeServiceIdomovePulse.instance.notificationEventFlag = 0;
                                BLeServiceIdomovePulse.instance.notificationCategory = 4;
                                BLeServiceIdomovePulse.instance.notificationTitle = callerName;
                                BLeServiceIdomovePulse.instance.notificationPackage = "MobileSMS";
                                BLeServiceIdomovePulse.instance.notificationBody = body.toString();
                            } else {
                                //Service is not active, start it if it is not running
                                boolean isServiceRunning = false;
                                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                                // Get Running Services Information
                                List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                                for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                                    if (BLeServiceIdomovePulse.class.getName().equals(runningServiceInfo.service.getClassName())) {
                                        isServiceRunning = true;
                                    }
                                }

                                if (!isServiceRunning) {
                                    serviceIntent = new Intent(context, BLeServiceIdomovePulse.class);
                                    serviceIntent.putExtra("eventFlag", (byte) 0x00);
                                    serviceIntent.putExtra("categoryID", (byte) 0x04);
                                    serviceIntent.putExtra("title", callerName);
                                    serviceIntent.putExtra("packageName", "MobileSMS");
                                    serviceIntent.putExtra("body", body.toString());
                                    serviceIntent.putExtra("isfromCallSMSReceiver", true);
                                    context.startService(serviceIntent);

                                } else {
                                    // Same restart rule as the Plus branch, checked against the
                                    // Pulse instance.
                                    if (BLeServiceIdomovePulse.instance != null && BLeServiceIdomovePulse.instance.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                                        //Service is Stale Try To Restart
                                        BLeServiceIdomovePulse.instance.stopSelf();
                                        serviceIntent = new Intent(context, BLeServiceIdomovePulse.class);
                                        serviceIntent.putExtra("eventFlag", (byte) 0x00);
                                        serviceIntent.putExtra("categoryID", (byte) 0x04);
                                        serviceIntent.putExtra("title", callerName);
                                        serviceIntent.putExtra("packageName", "MobileSMS");
                                        serviceIntent.putExtra("body", body.toString());
                                        serviceIntent.putExtra("isfromCallSMSReceiver", true);
                                        context.startService(serviceIntent);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Method to get name of the contact
     * @param phoneNo : phone number
     * @param context : context
     * @return : contact name
     */
    public String findContactName(Context context, String phoneNo) {
        // A null number gives "" without any query. Otherwise PhoneLookup runs first, and no
        // cursor or zero rows hand over to findSimContactName, whose result is returned as is.
        String contactName;
        if (phoneNo == null) {
            contactName = "";
        } else {
            // Exceptions from the query or from either fallback stage called inside this try are
            // caught here and give "".
            try {
                Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNo), new String[]{ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
                if (cursor == null) {
                    System.out.println("PhoneContact null");
                    return findSimContactName(context, phoneNo);

                } else {
                    System.out.println("PhoneContact cursor.getCount() = " + cursor.getCount());

                    if (cursor.getCount() == 0) {
                        cursor.close();
                        return findSimContactName(context, phoneNo);
                    } else {
                        if (cursor.getCount() > 0) {
                            // Only the first row's DISPLAY_NAME is read; a null name gives "" and
                            // does not fall back to the SIM lookup.
                            cursor.moveToPosition(0);
                            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                            String temp = cursor.getString(nameFieldColumnIndex);
                            if (temp == null) {
                                contactName = "";
                            } else {
                                contactName = temp;
                            }
                        } else {
                            contactName = "";
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                contactName = "";
            }
        }
        return contactName;
    }

    private String findSimContactName(Context context, String phoneNo) {
        String contactName = "";
        String[] simColumns = new String[]{"display_name", "data1"};
        Cursor simContact = context.getContentResolver().query(Uri.parse("content://icc/adn"), simColumns, "data1 = ?", new String[]{phoneNo}, null);
        if (simContact == null) {
            simContact = context.getContentResolver().query(Uri.parse("content://sim/adn"), simColumns, "data1 = ?", new String[]{phoneNo}, null);
            if (simContact == null) {
                System.out.println("SIMContacts null");
                return findContactsProviderName(context, phoneNo);
            }
        }
        System.out.println("SIMContacts cursor.getCount() = " + simContact.getCount());

        if (simContact.getCount() == 0) {
            simContact.close();
            return findContactsProviderName(context, phoneNo);
        }

        // The first row whose number contains, or is contained in, phoneNo wins, so "5550100"
        // matches "+15550100". A null name on any visited row ends the search with "". When no row
        // matches, the method returns "" without the contact scan.
        while (simContact.moveToNext()) {

            contactName = simContact.getString(simContact.getColumnIndex("name"));
            String simNumber = simContact.getString(simContact.getColumnIndex("number"));
            if (contactName == null) {
                simContact.close();
                return "";
            } else {
                if (phoneNo.contains(simNumber)) {
                    simContact.close();
                    return contactName;
                } else if (simNumber.contains(phoneNo)) {
                    simContact.close();
                    return contactName;
                }
            }
        }
        simContact.close();
        return "";
    }

    /**
     * Final stage: scans every contact that has a phone number and tests only its first phone row,
     * normalized by trimming and space removal, with the same two-way containment test. One more
     * query runs for each such contact, so the cost follows the size of the address book.
     */
    private static String findContactsProviderName(Context ctx, String phoneNo) {
        String name = "";
        ContentResolver cr = ctx.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                int hasPhone = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (hasPhone > 0) {
                    // The CONTACT_ID filter limits the phone rows to the current contact's _ID.
                    Cursor acur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    if (acur.moveToNext()) {
                        String resultNumber = acur.getString(acur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        resultNumber = resultNumber.trim();
                        resultNumber = resultNumber.replace(" ", "");
                        if (phoneNo.contains(resultNumber)) {
                            acur.close();
                            // Both cursors are closed before each match return; without a match,
                            // acur is closed per contact and cur at the end.
                            cur.close();
                            return name;
                        } else if (resultNumber.contains(phoneNo)) {
                            acur.close();
                            cur.close();
                            return name;
                        }
                    }
                    acur.close();
                }
            }
        }
        cur.close();
        return "";
    }
}
