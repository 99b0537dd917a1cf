/*
 * Stand-in for the Play Store's in-app billing v3 service interface (normally generated from the
 * Play Store's AIDL file, not served by any registry here): the four calls the app makes, with a
 * local-only Stub.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The Play Store's in-app billing service, version 3. */
public interface IInAppBillingService extends IInterface {

    /**
     * Tells whether billing of the given kind is supported.
     *
     * @param apiVersion the billing API version (3)
     * @param packageName the calling app's package
     * @param type "inapp" or "subs"
     * @return a response code: 0 when supported
     * @throws RemoteException if the service cannot be reached
     */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /**
     * Looks up the details of products.
     *
     * @param apiVersion the billing API version (3)
     * @param packageName the calling app's package
     * @param type "inapp" or "subs"
     * @param skusBundle a bundle whose "ITEM_ID_LIST" lists the product ids
     * @return a bundle with "RESPONSE_CODE" and "DETAILS_LIST" (JSON strings)
     * @throws RemoteException if the service cannot be reached
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /**
     * Prepares the purchase of a product.
     *
     * @param apiVersion the billing API version (3)
     * @param packageName the calling app's package
     * @param sku the product id
     * @param type "inapp" or "subs"
     * @param developerPayload a string returned with the purchase
     * @return a bundle with "RESPONSE_CODE" and, on success, "BUY_INTENT" (a PendingIntent)
     * @throws RemoteException if the service cannot be reached
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /**
     * Lists the products the user owns.
     *
     * @param apiVersion the billing API version (3)
     * @param packageName the calling app's package
     * @param type "inapp" or "subs"
     * @param continuationToken the token of a previous partial answer, or null
     * @return a bundle with "RESPONSE_CODE" and the purchase item, data and signature lists
     * @throws RemoteException if the service cannot be reached
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** A service implementation living in this process (no remote proxy is needed here). */
    public static abstract class Stub extends Binder implements IInAppBillingService {

        /** The interface descriptor the binder is registered under. */
        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /** Registers this binder as the local implementation of the interface. */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from bindService into the interface.
         *
         * @param obj the binder, or null
         * @return the local implementation, or null when obj is null or implements something else
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        /**
         * @return this binder
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
