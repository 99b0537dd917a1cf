/*
 * Shows the price of one subscription and a subscribe button, and runs the purchase through the
 * Google Play in-app billing service (the IInAppBillingService AIDL interface, API version 3).
 * onCreateView binds that service, and the connection callback starts an AsyncTask that fetches
 * details for productIds[3] to fill the price, period and trial footer. A click on the button
 * checks billing support, then purchaseItem launches the buy flow with a fresh random payload
 * under request code 1001. onActivityResult matches the returned product and payload, stores
 * IS_SUBSCRIBED in SharedPref, redraws through subscriptionDependentLogic and navigates onward.
 * Shared state is mService, which stays null until connected, developerPayLoad, which carries from
 * purchase to result, and the SharedPref flags.
 */
package com.gallarel.jamini.ui.fargments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.constraint.Guideline;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.gallarel.jamini.R;
import com.gallarel.jamini.alarmmanager.AlarmReceiver;
import com.gallarel.jamini.nav.ToolbarActivity;
import com.gallarel.jamini.purchaseUtil.AvailablePurchase;
import com.gallarel.jamini.purchaseUtil.Helper;
import com.gallarel.jamini.utils.JaiminiLogic;
import com.gallarel.jamini.utils.SharedPref;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends Fragment {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; isBillingSupported,
     * purchaseItem and the AsyncTask call it without a null check, so they rely on the connection
     * having been made.
     */
    private IInAppBillingService mService;
    /**
     * Alphabet of 36 characters, the digits followed by the lowercase letters, filled once by the
     * static block and sampled by RandomString.
     */
    private static final char[] symbols = new char[36];
    /**
     * These callbacks arrive on the main thread after bindService, so the price text is only
     * filled in once the connection exists.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // appPackageName is assigned in onCreateView before bindService is called, so it is
            // already set when this callback fires.
            new AvailablePurchaseAsyncTask(appPackageName).execute();
        }
    };


    private String appPackageName;
    /**
     * Generated anew for each purchase and kept only in this field; onActivityResult accepts a
     * purchase only if the returned payload equals it.
     */
    private String developerPayLoad;
    /**
     * Only index 3 is bought and queried, but onActivityResult accepts a match against any of the
     * four ids.
     */
    String[] productIds = {
            "android.test.purchased",
            "test_subscription",
            "test_product",
            "jaimini_subscription"
    };
    private TextView txtPurchase, txtSubscriptionPrice, txtPricePeriod,txtFooter;
    View view;
    private Guideline guideline22;
    SharedPref sharedPref;
    static {
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    public SubscriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_subscription, container, false);
        ((ToolbarActivity) getActivity()).setHeaderText("Payment & Subscriptions");
        ((ToolbarActivity) getActivity()).checkIfUserIsSUBSCRIBED("com.gallarel.jamini");

        txtSubscriptionPrice = view.findViewById(R.id.txt_subscription_inr);
        txtPricePeriod = view.findViewById(R.id.txt_per_month);
        txtFooter = view.findViewById(R.id.textView8);
        guideline22 = view.findViewById(R.id.guideline22);
        // sharedPref and txtPurchase must both be assigned before subscriptionDependentLogic runs,
        // because it reads both.
        sharedPref = SharedPref.getInstance(getActivity());
        appPackageName = getActivity().getPackageName();
        // The bind intent names the billing action and is pinned to the Play Store package with
        // setPackage.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        txtPurchase = view.findViewById(R.id.txt_subscribe);

        subscriptionDependentLogic();

        txtPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls into mService, so it expects the service connection to be in place before
                // the user taps.
                if (!isBillingSupported()) {
                    Helper.displayMessage(getActivity(), getString(R.string.in_app_support));
                } else {
                    purchaseItem(productIds[3]);
                }
            }
        });
        return view;
    }

    /**
     * Brings the UI and the saved switches in line with the stored subscribed flag: the button is
     * disabled and restyled, and the price, period and footer views are hidden when subscribed.
     */
    private void subscriptionDependentLogic() {
        txtPurchase.setText(getString(sharedPref.getIsSubscribed() ? R.string.subscribed : R.string.subscribe));
        txtPurchase.setEnabled(!sharedPref.getIsSubscribed());

        txtPurchase.setBackground(sharedPref.getIsSubscribed() ?
                Objects.requireNonNull(getActivity()).getDrawable(R.drawable.subscribed_button) :
                getActivity().getDrawable(R.drawable.subscribe_button));

        // Both switches mirror the subscription, so they are true when subscribed and false
        // otherwise. The explicit broadcast to AlarmReceiver goes out only after both are saved.
        sharedPref.saveData("INTROSPECT_SWITCH", sharedPref.getIsSubscribed());
        sharedPref.saveData("CAUTION_SWITCH", sharedPref.getIsSubscribed());
        getActivity().sendBroadcast(new Intent(getActivity(), AlarmReceiver.class));

        view.findViewById(R.id.txt_subscription_inr).setVisibility(sharedPref.getIsSubscribed() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.txt_per_month).setVisibility(sharedPref.getIsSubscribed() ? View.GONE : View.VISIBLE);
        txtFooter.setVisibility(sharedPref.getIsSubscribed() ? View.GONE : View.VISIBLE);

    }

    /**
     * Writes only the flag; the caller has to call subscriptionDependentLogic to update the
     * screen.
     */
    private void unsubscribedstate() {
        sharedPref.saveData("IS_SUBSCRIBED", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code passed to startIntentSenderForResult in purchaseItem.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String orderId = jo.optString("orderId");
                    String packageName = jo.optString("packageName");
                    String productId = jo.optString("productId");
                    long purchaseTime = jo.optLong("purchaseTime");
                    int purchaseState = jo.optInt("purchaseState");
                    String developerPayloadOnPurchase = jo.optString("developerPayload");
                    // Uses the "token" field when present and falls back to "purchaseToken".
                    String purchaseToken = jo.optString("token", jo.optString("purchaseToken"));
                    boolean autoRenewing = jo.optBoolean("autoRenewing");
                    // The subscription is recorded only when the product id is one of productIds
                    // and the payload equals the one generated for this purchase.
                    // JaiminiLogic.fromFeedMeApples then picks the navigation: close the nav
                    // drawer, or load the result fragment.
                    for (int i = 0; i < productIds.length; i++) {
                        if (productIds[i].equals(productId)) {
                            if (developerPayloadOnPurchase.equals(developerPayLoad)) {
                                if(!JaiminiLogic.fromFeedMeApples){
                                   sharedPref.saveData("IS_SUBSCRIBED",true);
                                    subscriptionDependentLogic();
                                    ((ToolbarActivity) getActivity()).onCloseNavClick();
                                }else{
                                    sharedPref.saveData("IS_SUBSCRIBED",true);
                                    subscriptionDependentLogic();
                                    ((ToolbarActivity) getActivity()).loadResultFragment();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * The payload is stored before getBuyIntent so that onActivityResult can compare against it.
     * The fragment's own startIntentSenderForResult sends the result back to this fragment's
     * onActivityResult under code 1001, with all flags set to 0.
     */
    private void purchaseItem(String productId) {
        developerPayLoad = getPayLoad();
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = mService.getBuyIntent(3, getActivity().getPackageName(),
                    productId, "subs", developerPayLoad);
            PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            try {
                startIntentSenderForResult(buyIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), buyIntentBundle);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces 36 characters drawn from symbols by a SecureRandom.
     */
    private String getPayLoad() {
        return new RandomString(36).nextString();
    }

    /**
     * A linear scan over the list. A null list returns false, as the Contract annotation states,
     * and so does an empty list or one where no SKU equals productId.
     */
    @Contract("null, _ -> false")
    private boolean checkIfPurchaseIsAvailable(List<AvailablePurchase> myPurchases, String productId) {
        if (myPurchases == null) {
            return false;
        } else {
            for (int i = 0; i < myPurchases.size(); i++) {
                if (myPurchases.get(i).getSku().equals(productId)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Asks whether the "subs" type is supported for this package. A RemoteException counts as
     * unsupported.
     */
    public boolean isBillingSupported() {
        boolean isSupported;
        try {
            int response = mService.isBillingSupported(3, getActivity().getPackageName(), "subs");
            // Any response of 0 or below counts as supported; a response of 3, for example, gives
            // false.
            isSupported = (response <= 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            isSupported = false;
        }

        return isSupported;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while mService is non-null, that is, while a connection is live.
        if (mService != null) {
            getActivity().unbindService(mServiceConn);
        }
    }
    /**
     * Passing a null continuation token requests the first page of owned subscriptions. An empty
     * list clears the flag and redraws; a non-empty list leaves the stored flag unchanged.
     */
    private void checkIfUserIsSUBSCRIBED(String packageName) {

        try {

            Bundle ownedItems = mService.getPurchases(3, packageName, "subs", null);
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");


            if (purchaseDataList.size() == 0) {
                unsubscribedstate();
                subscriptionDependentLogic();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * doInBackground makes the blocking getSkuDetails IPC off the main thread, and onPostExecute
     * updates the views on the main thread.
     */
    private class AvailablePurchaseAsyncTask extends AsyncTask<Void, Void, Bundle> {

        String packageName;

        public AvailablePurchaseAsyncTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected Bundle doInBackground(Void... voids) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productIds[3]);

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle response = null;
            try {
                response = mService.getSkuDetails(3,
                        packageName, "subs", querySkus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Stays null if getSkuDetails throws a RemoteException.
            return response;
        }

        @Override
        protected void onPostExecute(Bundle skuDetails) {

            List<AvailablePurchase> responseList = new ArrayList<AvailablePurchase>();

            int response = skuDetails.getInt("RESPONSE_CODE");
            // Details are read only when RESPONSE_CODE is 0.
            if (response == 0) {
                ArrayList<String> details = skuDetails
                        .getStringArrayList("DETAILS_LIST");
                if (details != null) {
                    for (String thisResponse : details) {
                        try {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.optString("productId");
                            String type = object.optString("type");
                            String price = object.optString("price");
                            long priceMicros = object
                                    .optLong("price_amount_micros");
                            String priceCurrencyCode = object
                                    .optString("price_currency_code");
                            String title = object.optString("title");
                            String subscriptionPeriod = object.optString("subscriptionPeriod");
                            String trialdaysPeriod = object.optString("freeTrialPeriod");
                            String description = object
                                    .optString("description");

                            if (price != null) {
                                // The text is the currency code, two spaces, then the formatted
                                // price string.
                                txtSubscriptionPrice.setText(priceCurrencyCode + "  " + price);
                            }

                            if (subscriptionPeriod != null) {
                                // Last character of the ISO 8601 period gives the unit
                                String subLetter = subscriptionPeriod.substring(
                                        subscriptionPeriod.length() - 1,
                                        subscriptionPeriod.length());
                                // For example, "P1M" ends in "M" and shows "per month". Any other
                                // unit letter leaves the period text as the layout set it.
                                switch (subLetter) {
                                    case "Y":
                                        txtPricePeriod.setText("per year");
                                        break;
                                    case "W":
                                        txtPricePeriod.setText("per week");
                                        break;
                                    case "M":
                                        txtPricePeriod.setText("per month");
                                        break;
                                }
                            }

                            // optString returns an empty string when no free trial is listed, so
                            // the isEmpty check keeps the footer unchanged in that case. For
                            // example, "P1W" ends in "W" and shows the week message.
                            if (trialdaysPeriod != null && !trialdaysPeriod.isEmpty()) {
                                String subLetter = trialdaysPeriod.substring(
                                        trialdaysPeriod.length() - 1,
                                        trialdaysPeriod.length());
                                switch (subLetter) {
                                    case "Y":
                                        txtFooter.setText("** Free for a Year. Cancel Anytime");
                                        break;
                                    case "W":
                                        txtFooter.setText("** Free for a Week. Cancel Anytime");
                                        break;
                                    case "M":
                                        txtFooter.setText("** Free for a Month. Cancel Anytime");
                                        break;
                                }
                            }

                            AvailablePurchase availablePurchase = new
                                    AvailablePurchase(sku,
                                    price);

                            // Each parsed SKU is collected as an AvailablePurchase holding its id
                            // and price.
                            responseList.add(availablePurchase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        }
    }
    /**
     * 130 random bits written in base 32 give at most 26 characters, since 130 / 5 = 26.
     */
    public final class SessionIdentifierGenerator {
        private SecureRandom random = new SecureRandom();

        public String nextSessionId() {
            return new BigInteger(130, random).toString(32);
        }
    }

    /**
     * Rejects lengths below 1 and reuses one char buffer for every call, which nextString
     * overwrites in place.
     */
    public class RandomString {

        private final char[] buf;
        private final Random random;

        public RandomString(final int length) {
            if (length < 1)
                throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
            this.random = new SecureRandom();
        }

        public String nextString() {
            final char[] buf = this.buf;

            for (int idx = 0; idx < buf.length; ++idx) {
                // nextInt(36) picks an index from 0 to 35 with equal chance, so every symbol is
                // equally likely. new String then copies the buffer, so later calls do not change
                // strings already returned.
                buf[idx] = symbols[random.nextInt(symbols.length)];
            }
            return new String(buf);
        }
    }
}
