/*
 * Checks the purchase path from a Unity command to the billing helper's purchase screen, and what
 * a returned result does: which SKU is asked for, what Unity hears, what goes into preferences and
 * whether ads turn off. Each result is fed back with receiveResult, which calls the activity's
 * onActivityResult.
 */
package idle.panda.cash.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class BillingTest
{
	Game game;

	@Before
	public void launch()
	{
		// These statics outlive each activity, so they are reset before every launch.
		AD.hasPayNoAds = false;
		AD.isShowAd = true;
		game = Robolectric.buildActivity(Game.class).setup().get();
	}

	ShadowActivity.IntentForResult purchaseScreen(int command)
	{
		game.cppMsgSendToJava(command);
		GameTest.tick(0);
		// The request code shows that Billing started the screen.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Billing.RC_REQUEST, started.requestCode);
		return started;
	}

	int noAds()
	{
		return game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getInt("no_ads", 0);
	}

	int tank()
	{
		// getPreferences reads the activity's own file, which is apart from the app-named file
		// that holds no_ads; -1 means tank was never written.
		return game.getPreferences(Context.MODE_PRIVATE).getInt("tank", -1);
	}

	@Test
	public void purchaseCommandsOpenThePurchaseScreenForTheirSku()
	{
		// A coin command maps to its SKU by subtracting 50: 51 gives coin1 and 79 gives coin29.
		assertEquals("coin1", purchaseScreen(51).intent.getStringExtra(IabHelper.EXTRA_SKU));
		assertEquals("coin2", purchaseScreen(52).intent.getStringExtra(IabHelper.EXTRA_SKU));
		assertEquals("coin29", purchaseScreen(79).intent.getStringExtra(IabHelper.EXTRA_SKU));
		game.onInfiniteGasButtonClicked(null);
		assertEquals("subs", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra(IabHelper.EXTRA_ITEM_TYPE));
	}

	@Test
	public void aPaidNoAdsSkuReachesUnityTurnsAdsOffAndIsConsumed()
	{
		ShadowActivity.IntentForResult screen = purchaseScreen(53);
		shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
		// Command 53 asks for coin3, and Unity hears index 3; in the same way, 58 below gives 8.
		assertEquals(List.of("SystemNotify.NotifyItemBought(3)"), GameTest.unity());
		assertEquals(10000, noAds());
		assertTrue(AD.hasPayNoAds);
		assertEquals(1, tank());
		// Command 20 asks for the middle native ad, which stays hidden once ads are paid off.
		game.cppMsgSendToJava(20);
		GameTest.tick(0);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
	}

	@Test
	public void aPaidSkuWithoutNoAdsLeavesAdsOn()
	{
		ShadowActivity.IntentForResult screen = purchaseScreen(58);
		shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
		assertEquals(List.of("SystemNotify.NotifyItemBought(8)"), GameTest.unity());
		assertEquals(0, noAds());
		assertFalse(AD.hasPayNoAds);
	}

	@Test
	public void aCancelledPurchaseChangesNothing()
	{
		ShadowActivity.IntentForResult screen = purchaseScreen(51);
		// With a cancel and null data, the helper reports a user cancel, so nothing is granted.
		shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		assertTrue(GameTest.unity().isEmpty());
		assertEquals(0, noAds());
		assertEquals(-1, tank());
	}

	@Test
	public void anOwnedCoinIsConsumedWhenTheInventoryIsQueried()
	{
		// Buys through the helper with an empty listener, so Game never consumes the coin and it
		// stays in the helper's inventory.
		game.mHelper.launchPurchaseFlow(game, "coin4", Billing.RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
			}
		}, "");
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		// Querying the inventory hands the owned coin4 to Game's listener, which consumes it and
		// writes tank 3 without telling Unity.
		game.mHelper.queryInventoryAsync(game.mGotInventoryListener);
		assertEquals(3, tank());
		assertTrue(GameTest.unity().isEmpty());
	}
}
