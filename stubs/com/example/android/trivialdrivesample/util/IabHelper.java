// Stand-in for the in-app billing helper, a billing client and store that are not rebuilt here. It
// answers unpaid: the purchase screen that it starts never answers RESULT_OK by itself; only a
// test's own result for that screen finishes a purchase.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_ITEM_TYPE = "itemType";

    boolean mDebugLog = false;
    Inventory mInventory = new Inventory();

    int mRequestCode;
    String mPurchasingSku;
    String mPurchasingItemType;
    String mPurchasingPayload;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Ignores the context and the key; the sample helper keeps both to bind the billing service
     * and to check signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Succeeds at once without binding any billing service.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public boolean subscriptionsSupported() {
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Calls back at once on the caller's thread, unlike the sample's background query, and
        // holds only the purchases this stub recorded.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), mInventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchasingItemType = itemType;
        mPurchasingPayload = extraData;
        mPurchaseListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        intent.putExtra(EXTRA_ITEM_TYPE, itemType);
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores data: there is no signature check, and null data still reads as a cancel, where
        // the sample reports a bad response.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_OK) {
            Purchase purchase = new Purchase(mPurchasingItemType, mPurchasingSku, mPurchasingPayload);
            mInventory.mPurchaseMap.put(mPurchasingSku, purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
        else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        mInventory.mPurchaseMap.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() {
        mPurchaseListener = null;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
