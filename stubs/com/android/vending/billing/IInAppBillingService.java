package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/*
 * Stand-in for the Play Store's In-app Billing service (version 3) as a client reaches it: the
 * service interface, and Stub.asInterface giving the one in-process store (InAppBillingStore)
 * whatever binder the connection hands over (null under Robolectric).
 */
public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	class Stub {
		public static IInAppBillingService asInterface(IBinder obj) {
			// Ignores obj, so never null, unlike AIDL's asInterface for a null binder.
			return InAppBillingStore.STORE;
		}
	}
}
