/*
 * Stand-in for the Play Store's in-app billing v3 service (no Play Store here): answers UNPAID,
 * as for a user who owns nothing. It lists the app's subscription, and its buy intent leads to the
 * store's purchase screen, where nothing is paid here. Runs and tests bind it for the intent
 * "com.android.vending.billing.InAppBillingService.BIND" of package com.android.vending, as the
 * device would bind the Play Store's service (Robolectric:
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent). It is a Binder, not a
 * Service: that is all Robolectric needs. Not final, so that a test can subclass it to answer paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

/** The in-app billing service of a store where the user owns nothing. */
public class BillingStandIn extends IInAppBillingService.Stub {

    /** The store's catalog: product id to the product's fields (the price is formatted on demand). */
    private static final Map<String, Map<String, Object>> CATALOG;

    static {
        Map<String, Object> subscription = new LinkedHashMap<>();
        subscription.put("productId", "jaimini_subscription");
        subscription.put("type", "subs");
        subscription.put("price_amount_micros", 99000000L);
        subscription.put("price_currency_code", "INR");
        subscription.put("title", "Genie subscription (Your Genie)");
        subscription.put("description", "Monthly access to all of Your Genie.");
        subscription.put("subscriptionPeriod", "P1M");
        subscription.put("freeTrialPeriod", "P1W");
        CATALOG = Collections.singletonMap("jaimini_subscription", Collections.unmodifiableMap(subscription));
    }

    private final Context mContext;

    /**
     * Creates the service.
     *
     * @param context a context to make buy intents with (its application context is kept)
     */
    public BillingStandIn(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /**
     * @return 0 (OK) for "subs", 3 (billing unavailable) for any other type
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "subs".equals(type) ? 0 : 3;
    }

    /**
     * @return "RESPONSE_CODE" 0 and a "DETAILS_LIST" with one JSON object per id of "ITEM_ID_LIST"
     *         that the catalog lists
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Map<String, Object> product = CATALOG.get(id);
            if (product == null) continue;
            try {
                JSONObject json = new JSONObject(product);
                long micros = (Long) product.get("price_amount_micros");
                String code = (String) product.get("price_currency_code");
                String symbol = Currency.getInstance(code).getSymbol();
                String amount = BigDecimal.valueOf(micros, 6).setScale(2, RoundingMode.HALF_UP).toPlainString();
                json.put("price", symbol.equals(code) ? code + " " + amount : symbol + amount);
                details.add(json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * @return "RESPONSE_CODE" 0 and a "BUY_INTENT" opening the store's purchase screen (action
     *         "com.android.vending.billing.PURCHASE", package com.android.vending, extras "sku",
     *         "type", "developerPayload", "packageName")
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload)
                .putExtra("packageName", packageName);
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    /**
     * @return "RESPONSE_CODE" 0 and empty "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST"
     *         and "INAPP_DATA_SIGNATURE_LIST": the user owns nothing
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return result;
    }
}
