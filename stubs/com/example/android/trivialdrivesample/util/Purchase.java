// Stand-in for the in-app billing helper's purchase, part of a billing client that is not rebuilt here.
package com.example.android.trivialdrivesample.util;

public class Purchase {
    String mItemType;
    String mSku;
    String mDeveloperPayload;

    /**
     * Takes the SKU directly, where the sample parses it from the purchase JSON.
     */
    public Purchase(String itemType, String sku, String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String toString() {
        return "Purchase(type:" + mItemType + "): sku " + mSku + ", payload " + mDeveloperPayload;
    }
}
