// Stand-in for the in-app billing helper's inventory, part of a billing client that is not rebuilt
// here: the purchases that the store holds as owned and not yet consumed.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
