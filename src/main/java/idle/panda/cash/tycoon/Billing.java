/*
 * Sells consumable in-app products through an IabHelper billing client and passes each purchase on
 * to the game, to analytics and to stored preferences. onCreate loads the saved tank counter,
 * builds the helper and starts setup. When setup succeeds it queries the inventory, and that
 * listener consumes at most one owned coin product per query. Purchases started by buyItem or the
 * button handlers come back through onActivityResult into mPurchaseFinishedListener, which rewards
 * the buyer and requests consumption; mConsumeFinishedListener then raises and saves mTank and
 * clears the wait screen. Every callback first checks mHelper for null, because onDestroy disposes
 * the helper and nulls the field while asynchronous replies may still arrive.
 */
package idle.panda.cash.tycoon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Activity subclass that owns the billing helper for its whole lifetime. Callers start purchases
 * through buyItem with an item number from 1 to 29.
 */
public class Billing extends AdAllActivity {
    /**
     * Public static flag set to true once billing setup has succeeded and the first inventory
     * query has been requested. It is shared by all instances, and nothing in this class sets it
     * back to false.
     */
    public static boolean isBillingConnected = false;
    /**
     * Log tag for the billing flow messages. The per-product purchase branches log under their own
     * separate tag instead.
     */
    static final String TAG = "TrivialDrive";

    /**
     * Product ids coin1 to coin29. Only SKU_GAS is referenced below; the other branches and switch
     * cases spell the ids as string literals, so editing SKU_GAS2 through SKU_GAS29 changes
     * nothing in the flows.
     */
    static final String SKU_GAS = "coin1";
    static final String SKU_GAS2 = "coin2";
    static final String SKU_GAS3 = "coin3";
    static final String SKU_GAS4 = "coin4";
    static final String SKU_GAS5 = "coin5";
    static final String SKU_GAS6 = "coin6";
    static final String SKU_GAS7 = "coin7";
    static final String SKU_GAS8 = "coin8";
    static final String SKU_GAS9 = "coin9";
    static final String SKU_GAS10 = "coin10";
    static final String SKU_GAS11 = "coin11";
    static final String SKU_GAS12 = "coin12";
    static final String SKU_GAS13 = "coin13";
    static final String SKU_GAS14 = "coin14";
    static final String SKU_GAS15 = "coin15";
    static final String SKU_GAS16 = "coin16";
    static final String SKU_GAS17 = "coin17";
    static final String SKU_GAS18 = "coin18";
    static final String SKU_GAS19 = "coin19";
    static final String SKU_GAS20 = "coin20";
    static final String SKU_GAS21 = "coin21";
    static final String SKU_GAS22 = "coin22";
    static final String SKU_GAS23 = "coin23";
    static final String SKU_GAS24 = "coin24";
    static final String SKU_GAS25 = "coin25";
    static final String SKU_GAS26 = "coin26";
    static final String SKU_GAS27 = "coin27";
    static final String SKU_GAS28 = "coin28";
    static final String SKU_GAS29 = "coin29";

    /**
     * SKU_PREMIUM, SKU_INFINITE_GAS and SKU_GAS all hold coin1, so every lookup or purchase made
     * through any of these three names refers to the same product.
     */
    static final String SKU_PREMIUM = "coin1";

    static final String SKU_INFINITE_GAS = "coin1";

    /**
     * Request code passed to every launchPurchaseFlow call. The helper uses it to recognise its
     * own result when onActivityResult runs.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Upper bound for mTank. The consume listener caps its increment here and the subscription
     * check fills the tank to this value, so neither raises it above 4.
     */
    static final int TANK_MAX = 4;

    /**
     * Created in onCreate and nulled in onDestroy. Listeners that run after disposal see null and
     * return early.
     */
    IabHelper mHelper;

    /**
     * True once an owned coin1 purchase has been found in the inventory, or once the premium
     * branch of the purchase listener has run.
     */
    boolean mIsPremium = false;

    /**
     * Set from the inventory query. While it is true, the drive button stops lowering mTank.
     */
    boolean mSubscribedToInfiniteGas = false;

    /**
     * Counter persisted under the key tank in this activity's preferences file. It is loaded in
     * onCreate, raised by each successful consumption, lowered by the drive button and reset to 0
     * by buyItem.
     */
    int mTank;

    /**
     * Loads mTank before the helper exists, so the consume callback that may follow the inventory
     * query always increments a loaded value. Setup runs asynchronously, and inventory is queried
     * only later, inside the setup listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
        String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";

        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        // Startup aborts with a RuntimeException when the package name begins with com.example;
        // this app's package passes the check.
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Turns on the helper's verbose logging of each billing step.
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // On setup failure the error goes to complain, isBillingConnected stays false and
                // no inventory query is made.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // The activity may have been destroyed while setup was running. onDestroy nulls
                // mHelper, so this stops here rather than querying through a disposed helper.
                if (mHelper == null) return;

                Log.d(TAG, "Setup successful. Querying inventory.");
                // The result arrives asynchronously in mGotInventoryListener.
                mHelper.queryInventoryAsync(mGotInventoryListener);
                // The flag is raised right after the query is requested, before its result
                // arrives, so true means setup succeeded, not that the inventory is known.
                isBillingConnected = true;
            }
        });
    }

    /**
     * Runs once per inventory query. It reads the premium and subscription state, then walks coin1
     * to coin29 in order and starts consumption for the first owned product it finds, returning at
     * once. Any other owned products stay unconsumed until a later query. Only when nothing is
     * owned does it refresh the UI and clear the wait screen itself; otherwise
     * mConsumeFinishedListener does both. No game notification or analytics call is made on this
     * path, only the tank increment in the consume listener.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Guards against a reply that arrives after onDestroy has disposed the helper.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query stops here without clearing the wait screen.
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Because SKU_PREMIUM is coin1, an owned coin1 purchase also marks the user premium
            // and, just below, subscribed.
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // Looks up coin1 again, so the result always matches the premium lookup above.
            Purchase infiniteGasPurchase = inventory.getPurchase(SKU_INFINITE_GAS);
            mSubscribedToInfiniteGas = (infiniteGasPurchase != null &&
                    verifyDeveloperPayload(infiniteGasPurchase));
            Log.d(TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
                    + " infinite gas subscription.");
            // A subscription sets the tank straight to TANK_MAX, 4, before any consumption adds to
            // it. The consume listener then leaves it at 4.
            if (mSubscribedToInfiniteGas) mTank = TANK_MAX;

            Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                // Consumption is asynchronous, and returning here leaves the UI refresh and the
                // wait screen to the consume listener. Example: a user owning both coin3 and coin7
                // has only coin3 consumed on this query.
                mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
                return;
            }

            // The checks from here to coin29 repeat the same pattern. Their order decides which
            // owned product is consumed first, so keep it if that priority matters.
            gasPurchase = inventory.getPurchase("coin2");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 2.");
                mHelper.consumeAsync(inventory.getPurchase("coin2"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin3");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 3.");
                mHelper.consumeAsync(inventory.getPurchase("coin3"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin4");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 4.");
                mHelper.consumeAsync(inventory.getPurchase("coin4"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin5");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 5.");
                mHelper.consumeAsync(inventory.getPurchase("coin5"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin6");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin6"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin7");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 7.");
                mHelper.consumeAsync(inventory.getPurchase("coin7"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin8");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it 8.");
                mHelper.consumeAsync(inventory.getPurchase("coin8"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin9");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin9"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin10");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin10"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin11");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin11"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin12");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin12"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin13");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin13"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin14");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin14"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin15");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin15"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin16");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin16"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin17");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin17"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin18");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin18"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin19");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin19"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin20");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin20"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin21");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin21"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin22");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin22"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin23");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin23"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin24");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin24"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin25");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin25"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin26");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin26"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin27");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin27"), mConsumeFinishedListener);
                return;
            }

            gasPurchase = inventory.getPurchase("coin28");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin28"), mConsumeFinishedListener);
                return;
            }
            gasPurchase = inventory.getPurchase("coin29");
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                mHelper.consumeAsync(inventory.getPurchase("coin29"), mConsumeFinishedListener);
                return;
            }
            // Reached only when no coin product is owned, which makes this the single place where
            // the query path ends the wait state by itself.
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Receives the result of every launchPurchaseFlow call made from this activity. A failed or
     * rejected purchase clears the wait screen and stops. A successful one is matched by product
     * id, reported with its number to Game.notifyBuyItem and UMGameAgent.pay, and sent for
     * consumption, after which mConsumeFinishedListener clears the wait screen.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // Same late-callback guard as in the other listeners.
            if (mHelper == null) return;

            // Failure here covers a cancelled flow as well as errors reported by the helper. The
            // wait screen must be cleared now because no consumption will follow.
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // For coin1 the number 1 goes to Game.notifyBuyItem and to UMGameAgent.pay; each
            // following branch does the same with its own number, for example coin12 passes 12.
            if (purchase.getSku().equals(SKU_GAS)) {
                Log.e("fff", "you have purchase 1.");
                // Consuming lets the same product be bought again. The tank increment happens in
                // mConsumeFinishedListener, not here.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(1);
                UMGameAgent.pay(1, 1, 2);

                // Writes 10 * 1000 = 10000 under no_ads in the preferences file named after the
                // package, a different file from the one saveData uses. The branches for coin1 to
                // coin7, coin10, coin17 and coin20 also set AD.hasPayNoAds. Those for coin11 to
                // coin13 and coin21 to coin29 write the value without touching that flag.
                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;

            }
            // 2
            else if (purchase.getSku().equals("coin2")) {
                Log.e("fff", "you have purchase 2.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(2);
                UMGameAgent.pay(2, 2, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 3
            else if (purchase.getSku().equals("coin3")) {
                Log.e("fff", "you have purchase 3.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(3);
                UMGameAgent.pay(3, 3, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 4
            else if (purchase.getSku().equals("coin4")) {
                Log.e("fff", "you have purchase 4.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(4);
                UMGameAgent.pay(4, 4, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 5
            else if (purchase.getSku().equals("coin5")) {
                Log.e("fff", "you have purchase 5");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(5);
                UMGameAgent.pay(5, 5, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 6
            else if (purchase.getSku().equals("coin6")) {
                Log.e("fff", "you have purchase 6");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(6);
                UMGameAgent.pay(6, 6, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 7
            else if (purchase.getSku().equals("coin7")) {
                Log.e("fff", "you have purchase 7");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(7);
                UMGameAgent.pay(7, 7, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }

            // 8
            else if (purchase.getSku().equals("coin8")) {
                // The coin8, coin9, coin14 to coin16, coin18 and coin19 branches write no no_ads
                // value and leave AD.hasPayNoAds alone; they only report the purchase and consume
                // it.
                Log.e("fff", "you have purchase 8");
                UMGameAgent.pay(8, 8, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(8);
            }

            // 9
            else if (purchase.getSku().equals("coin9")) {
                Log.e("fff", "you have purchase 9");
                UMGameAgent.pay(9, 9, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(9);
            }
            // 10
            else if (purchase.getSku().equals("coin10")) {
                Log.e("fff", "you have purchase 10.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(10);
                UMGameAgent.pay(10, 10, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }
            // 11
            else if (purchase.getSku().equals("coin11")) {
                Log.e("fff", "you have purchase 11.");
                UMGameAgent.pay(11, 11, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(11);
            }

            // 12
            else if (purchase.getSku().equals("coin12")) {
                Log.e("fff", "you have purchase 12.");
                UMGameAgent.pay(12, 12, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(12);
            }
            // 13
            else if (purchase.getSku().equals("coin13")) {
                Log.e("fff", "you have purchase 13.");
                UMGameAgent.pay(13, 13, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(13);
            }
            // 14
            else if (purchase.getSku().equals("coin14")) {
                Log.e("fff", "you have purchase 14.");
                UMGameAgent.pay(14, 14, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(14);
            }
            // 15
            else if (purchase.getSku().equals("coin15")) {
                Log.e("fff", "you have purchase 15.");
                UMGameAgent.pay(15, 15, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(15);
            }
            // 16
            else if (purchase.getSku().equals("coin16")) {
                Log.e("fff", "you have purchase 16.");
                UMGameAgent.pay(16, 16, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(16);
            }

            // 17
            else if (purchase.getSku().equals("coin17")) {
                Log.e("fff", "you have purchase 17");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(17);

                UMGameAgent.pay(17, 17, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }
            // 18
            else if (purchase.getSku().equals("coin18")) {
                Log.e("fff", "you have purchase 18");
                UMGameAgent.pay(18, 18, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(18);
            }

            // 19
            else if (purchase.getSku().equals("coin19")) {
                Log.e("fff", "you have purchase 19");
                UMGameAgent.pay(19, 19, 2);
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(19);
            }
            // 20
            else if (purchase.getSku().equals("coin20")) {
                Log.e("fff", "you have purchase 20.");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(20);
                UMGameAgent.pay(20, 20, 2);

                putIntTPreferences("no_ads", 10 * 1000);
                AD.hasPayNoAds = true;
            }
            // 21
            else if (purchase.getSku().equals("coin21")) {
                Log.e("fff", "you have purchase 21.");
                UMGameAgent.pay(21, 21, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(21);
            }
            // 22
            else if (purchase.getSku().equals("coin22")) {
                Log.e("fff", "you have purchase 22.");
                UMGameAgent.pay(22, 22, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Game.notifyBuyItem(22);
            }

            // 23
            else if (purchase.getSku().equals("coin23")) {
                // From coin23 onward, Game.notifyBuyItem is called before analytics and before
                // consumption is requested, and each of these branches still writes the no_ads
                // value.
                Log.e("fff", "you have purchase 23.");
                Game.notifyBuyItem(23);
                UMGameAgent.pay(23, 23, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // 24
            else if (purchase.getSku().equals("coin24")) {
                Log.e("fff", "you have purchase 24.");
                Game.notifyBuyItem(24);
                UMGameAgent.pay(24, 24, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // 25
            else if (purchase.getSku().equals("coin25")) {
                Log.e("fff", "lives bundle 25.");
                Game.notifyBuyItem(25);
                UMGameAgent.pay(25, 25, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // 26
            else if (purchase.getSku().equals("coin26")) {
                Log.e("fff", "season 1 26.");
                Game.notifyBuyItem(26);
                UMGameAgent.pay(26, 26, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

            // 27
            else if (purchase.getSku().equals("coin27")) {
                Log.e("fff", "season 2 27.");
                Game.notifyBuyItem(27);
                UMGameAgent.pay(27, 27, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            // 28
            else if (purchase.getSku().equals("coin28")) {
                Log.e("fff", "you have purchase 28.");
                Game.notifyBuyItem(28);
                UMGameAgent.pay(28, 28, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            // 29
            else if (purchase.getSku().equals("coin29")) {
                Log.e("fff", "you have purchase 29.");
                Game.notifyBuyItem(29);
                UMGameAgent.pay(29, 29, 2);

                putIntTPreferences("no_ads", 10 * 1000);

                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals("coin1")) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("Thank you for upgrading to premium!");
                mIsPremium = true;
                updateUi();
                setWaitScreen(false);
            } else if (purchase.getSku().equals("coin1")) {
                Log.d(TAG, "Infinite gas subscription purchased.");
                alert("Thank you for subscribing to infinite gas!");
                Game.notifyBuyItem(0);
                mSubscribedToInfiniteGas = true;
                mTank = TANK_MAX;
                updateUi();
                setWaitScreen(false);
            }
        }
    };

    /**
     * Final step of both flows. After a consume started by the inventory query or by a fresh
     * purchase, success adds one to mTank and saves it, and failure is reported. In either case
     * the UI is refreshed and the wait screen cleared.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
                // The increment is capped at TANK_MAX: 2 becomes 3, while 4 stays 4. After buyItem
                // has reset mTank to 0, one purchase leaves it at 1.
                mTank = mTank == TANK_MAX ? TANK_MAX : mTank + 1;
                // Saved right away so the new count survives the activity being destroyed before
                // any later save.
                saveData();
            }
            else {
                complain("Error while consuming: " + result);
            }
            // Runs on success and on failure alike, so the wait screen shown before the purchase
            // is cleared either way.
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Starts the purchase flow for SKU_GAS, which is coin1, with an empty payload. The result
     * comes back through onActivityResult to mPurchaseFinishedListener.
     */
    public void onBuyGasButtonClicked(View arg0) {
        Log.d(TAG, "Buy gas button clicked.");

        if (mSubscribedToInfiniteGas) {
        }

        if (mTank >= TANK_MAX) {
        }

        // Shown before the flow starts; one of the listeners clears it when the flow ends.
        setWaitScreen(true);

        String payload = "";

        Log.d(TAG, "Launching purchase flow for gas.");
        mHelper.launchPurchaseFlow(this, SKU_GAS, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    /**
     * Entry point that maps item number n to product coinN for n from 1 to 29. Numbers outside
     * that range fall to the default case and launch no flow.
     */
    public void buyItem(int purchaseId) {
        setWaitScreen(true);
        Log.e("fff", "##########buyItem " + purchaseId);
        String payload = "";
        // mTank is set to 0 before every purchase attempt, whether or not a flow is launched, so a
        // successful consume afterwards raises it to 1.
        mTank = 0;// gas
        // Every case passes the same request code, listener and empty payload; only the product id
        // differs. Example: buyItem(12) launches coin12.
        switch(purchaseId) {
            case 1:
                mHelper.launchPurchaseFlow(this, SKU_GAS, RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 2:
                mHelper.launchPurchaseFlow(this, "coin2", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 3:
                mHelper.launchPurchaseFlow(this, "coin3", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 4:
                mHelper.launchPurchaseFlow(this, "coin4", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 5:
                mHelper.launchPurchaseFlow(this, "coin5", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 6:
                mHelper.launchPurchaseFlow(this, "coin6", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 7:
                mHelper.launchPurchaseFlow(this, "coin7", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;

            case 8:
                mHelper.launchPurchaseFlow(this, "coin8", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 9:
                mHelper.launchPurchaseFlow(this, "coin9", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 10:
                mHelper.launchPurchaseFlow(this, "coin10", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 11:
                mHelper.launchPurchaseFlow(this, "coin11", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 12:
                mHelper.launchPurchaseFlow(this, "coin12", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 13:
                mHelper.launchPurchaseFlow(this, "coin13", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 14:
                mHelper.launchPurchaseFlow(this, "coin14", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;

            case 15:
                mHelper.launchPurchaseFlow(this, "coin15", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 16:
                mHelper.launchPurchaseFlow(this, "coin16", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 17:
                mHelper.launchPurchaseFlow(this, "coin17", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 18:
                mHelper.launchPurchaseFlow(this, "coin18", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 19:
                mHelper.launchPurchaseFlow(this, "coin19", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 20:
                mHelper.launchPurchaseFlow(this, "coin20", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 21:
                mHelper.launchPurchaseFlow(this, "coin21", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;

            case 22:
                mHelper.launchPurchaseFlow(this, "coin22", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 23:
                mHelper.launchPurchaseFlow(this, "coin23", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 24:
                mHelper.launchPurchaseFlow(this, "coin24", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 25:
                mHelper.launchPurchaseFlow(this, "coin25", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 26:
                mHelper.launchPurchaseFlow(this, "coin26", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 27:
                mHelper.launchPurchaseFlow(this, "coin27", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 28:
                mHelper.launchPurchaseFlow(this, "coin28", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            case 29:
                mHelper.launchPurchaseFlow(this, "coin29", RC_REQUEST, mPurchaseFinishedListener, payload);
                break;
            default:
                break;
        }
    }


    /**
     * Starts the flow for SKU_PREMIUM, which is coin1, so the purchase listener handles the result
     * in its coin1 branch.
     */
    public void onUpgradeAppButtonClicked(View arg0) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        setWaitScreen(true);

        String payload = "";

        mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
                mPurchaseFinishedListener, payload);
    }

    /**
     * Subscription support is checked first, so an unsupported device gets an error without the
     * wait screen ever being shown.
     */
    public void onInfiniteGasButtonClicked(View arg0) {
        if (!mHelper.subscriptionsSupported()) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        String payload = "";
        setWaitScreen(true);
        Log.d(TAG, "Launching purchase flow for infinite gas subscription.");
        // Launches with item type subs, unlike the other flows, which use the helper's default
        // in-app type.
        mHelper.launchPurchaseFlow(this,
                SKU_INFINITE_GAS, "subs",
                RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    public void updateUi() {
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Writes a single int into the preferences file named after the package. commit writes
     * synchronously and returns only once the value has been stored.
     */
    public void putIntTPreferences(String keyWord, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
        editor.putInt(keyWord, value);
        editor.commit();
    }


    /**
     * Without a subscription, each drive uses one unit: a tank of 1 becomes 0, and the next press
     * only shows the out-of-gas alert. With a subscription the count is left unchanged but still
     * saved.
     */
    public void onDriveButtonClicked(View arg0) {
        Log.d(TAG, "Drive button clicked.");
        if (!mSubscribedToInfiniteGas && mTank <= 0) alert("Oh, no! You are out of gas! Try buying some!");
        else {
            if (!mSubscribedToInfiniteGas) --mTank;
            saveData();
            alert("Vroooom, you drove a few miles.");
            updateUi();
            Log.d(TAG, "Vrooom. Tank is now " + mTank);
        }
    }

    /**
     * Disposes the helper after the superclass teardown and nulls the field. The listeners' null
     * checks rely on this to ignore replies that arrive late.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Logs the message under TAG and passes it on to alert with an Error prefix.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {

    }

    /**
     * Stores mTank in this activity's own preferences file, which is separate from the
     * package-named file that putIntTPreferences writes.
     */
    void saveData() {
        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
        spe.putInt("tank", mTank);
        spe.commit();
        Log.d(TAG, "Saved data: tank = " + String.valueOf(mTank));
    }

    /**
     * Reads mTank back, starting at 2 when nothing has been saved yet.
     */
    void loadData() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        mTank = sp.getInt("tank", 2);
        Log.d(TAG, "Loaded data: tank = " + String.valueOf(mTank));
    }

    /**
     * Forwards activity results to the helper, which completes a purchase flow it launched with
     * RC_REQUEST and calls mPurchaseFinishedListener. Without this override no purchase result
     * would reach the listener. Results the helper does not claim go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy there is no helper to hand results to, so they are dropped.
        if (mHelper == null) return;

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    void setWaitScreen(boolean set) {
    }

}
