// Stand-in for Google Play's in-app billing service (AIDL v3): nothing is ever purchased.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** RESPONSE_CODE 3 (billing unavailable) and no BUY_INTENT. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** 0: there is nothing left to consume. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The binder's own local service if it has one, else the "not purchased" answers; never null. */
		public static IInAppBillingService asInterface(IBinder binder) {
			IInterface local = binder != null ? binder.queryLocalInterface(DESCRIPTOR) : null;
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return new NotPurchased();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	class NotPurchased extends Stub {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 3);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 0;
		}
	}
}
