/*
 * Drives Game as Unity would, through cppMsgSendToJava commands and the main looper's one-second
 * tick, and checks what comes out at Android's edges: views, started intents, preferences, the
 * Play Games leaderboard and lines logged under Unity. Commands act only once the looper runs, so
 * each test ticks before it checks. The statics in AD, CJni and ADCtrl, and ShadowInterstitialAd's
 * counter, outlive each activity, so reset restores them before every test.
 */
package idle.panda.cash.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.games.PlayGames;
import com.nvnewvinny.adstatistics.ADCtrl;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi", shadows = ShadowInterstitialAd.class, instrumentedPackages = "com.google.android.gms.ads")
public class GameTest
{
	@Before
	public void reset()
	{
		AD.hasPayNoAds = false;
		AD.isShowAd = true;
		AD.doRewardTest = false;
		CJni.sContext = null;
		CJni.openOurGame = false;
		CJni.isShowOtherAd = false;
		CJni.bCanShowOfferwall = false;
		ADCtrl.setOfferwallReady(false);
		ShadowInterstitialAd.shown = 0;
	}

	static Game launch()
	{
		return Robolectric.buildActivity(Game.class).setup().get();
	}

	/**
	 * Advances the looper's virtual clock by the given number of seconds and runs all work that
	 * falls due; tick(0) runs only work that is already due.
	 */
	static void tick(int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Unity messages are read from log lines tagged Unity; ShadowLog keeps these lines for the
	 * whole test unless it is reset.
	 */
	static List<String> unity()
	{
		List<String> messages = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	static int count(List<String> messages, String message)
	{
		int n = 0;
		for(String m : messages)
		{
			if(m.equals(message)) n++;
		}
		return n;
	}

	static SharedPreferences prefs(Context context, String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsUnityWithHiddenNativeAdsAndStartsTheTick()
	{
		Game game = launch();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The Unity player comes first, and the two native ad views follow it, both hidden at
		// start.
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(1) instanceof NativeExpressAdView);
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());
		assertEquals(View.GONE, content.getChildAt(2).getVisibility());
		assertTrue(AD.bShowNative);
		assertFalse(AD.hasPayNoAds);
		assertTrue(Billing.isBillingConnected);
		assertEquals(game, CJni.sContext);
		tick(3);
		assertEquals(3, game.count);
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-mdpi")
	public void nativeAdsStayOffOnASmallScreen()
	{
		Game game = launch();
		assertFalse(AD.bShowNative);
		game.cppMsgSendToJava(20);
		tick(0);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
	}

	@Test
	public void onlyNoAds10000MarksAdsPaidOff()
	{
		Context context = RuntimeEnvironment.getApplication();
		prefs(context, context.getPackageName()).edit().putInt("no_ads", 9999).commit();
		launch();
		assertFalse(AD.hasPayNoAds);
		prefs(context, context.getPackageName()).edit().putInt("no_ads", 10000).commit();
		launch();
		assertTrue(AD.hasPayNoAds);
	}

	@Test
	public void nativeAdsShowAndHideOnCommands()
	{
		Game game = launch();
		game.cppMsgSendToJava(20);
		game.cppMsgSendToJava(22);
		tick(0);
		assertEquals(View.VISIBLE, game.nativeAdViewMid.getVisibility());
		assertEquals(View.VISIBLE, game.nativeAdView.getVisibility());
		game.cppMsgSendToJava(21);
		game.cppMsgSendToJava(23);
		tick(0);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
		assertEquals(View.GONE, game.nativeAdView.getVisibility());

		// Each switch on its own, isShowAd off or ads paid off, keeps a native ad hidden.
		AD.isShowAd = false;
		game.cppMsgSendToJava(20);
		AD.isShowAd = true;
		AD.hasPayNoAds = true;
		game.cppMsgSendToJava(22);
		tick(0);
		assertEquals(View.GONE, game.nativeAdViewMid.getVisibility());
		assertEquals(View.GONE, game.nativeAdView.getVisibility());
	}

	@Test
	public void interstitialAtMostOncePer61TicksAndTapAdOncePer31()
	{
		// Trace: the first 3 shows (1). A second 3 sent at once is refused, and so is a third sent
		// 60 ticks later. One tick on, the next 3 shows (2). The first 9 shows too (3), though an
		// interstitial just showed, so the tap ad keeps its own gap. A 9 sent after 30 ticks is
		// refused, and one sent after 31 shows (4).
		Game game = launch();
		tick(1);
		game.cppMsgSendToJava(3);
		game.cppMsgSendToJava(3);
		tick(60);
		game.cppMsgSendToJava(3);
		tick(1);
		assertEquals(1, ShadowInterstitialAd.shown);
		game.cppMsgSendToJava(3);
		game.cppMsgSendToJava(9);
		game.cppMsgSendToJava(9);
		tick(30);
		game.cppMsgSendToJava(9);
		tick(1);
		assertEquals(3, ShadowInterstitialAd.shown);
		game.cppMsgSendToJava(9);
		tick(0);
		assertEquals(4, ShadowInterstitialAd.shown);
	}

	@Test
	public void noInterstitialWhenAdsArePaidOffOrOff()
	{
		Game game = launch();
		tick(1);
		// Each block is tried on its own: paying ads off blocks command 3, and isShowAd off blocks
		// command 9 and the tick's other ad.
		AD.hasPayNoAds = true;
		game.cppMsgSendToJava(3);
		tick(0);
		AD.hasPayNoAds = false;
		AD.isShowAd = false;
		game.cppMsgSendToJava(9);
		CJni.isShowOtherAd = true;
		tick(1);
		assertEquals(0, ShadowInterstitialAd.shown);
	}

	@Test
	public void rewardTestModeReportsReadyThenOneWatchedVideo()
	{
		AD.doRewardTest = true;
		launch();
		// In test mode, readiness goes out as 1 with no video loaded, and over 16 ticks a watched
		// video is reported exactly once.
		tick(16);
		List<String> messages = unity();
		assertEquals(9, count(messages, "SystemNotify.NotifyVideoReady(1)"));
		assertEquals(1, count(messages, "SystemNotify.NotifyVideoWatched()"));
	}

	@Test
	public void tickOpensOurGameBeforeTheOtherAd()
	{
		Game game = launch();
		CJni.openOurGame = true;
		CJni.isShowOtherAd = true;
		// With both flags set, the first tick opens only the store page and leaves isShowOtherAd
		// for the next tick, which shows the interstitial and clears the flag.
		tick(1);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=" + ADCtrl.ourAppGamePackage, store.getDataString());
		assertEquals(0, ShadowInterstitialAd.shown);
		assertTrue(CJni.isShowOtherAd);
		tick(1);
		assertEquals(1, ShadowInterstitialAd.shown);
		assertFalse(CJni.isShowOtherAd);
	}

	@Test
	public void oddTicksReportVideoAndOfferwallReadiness()
	{
		launch();
		// Two ticks give one readiness report each for the video and the offerwall.
		tick(2);
		assertEquals(List.of("SystemNotify.NotifyVideoReady(0)", "SystemNotify.NotifyOfferwallStatus(0)"), unity());
		ShadowLog.reset();
		// Being ready is not enough: status 1 also needs Unity's bCanShowOfferwall, and while the
		// status stays 0 no second status report goes out.
		ADCtrl.setOfferwallReady(true);
		tick(2);
		assertEquals(List.of("SystemNotify.NotifyVideoReady(0)"), unity());
		CJni.bCanShowOfferwall = true;
		tick(2);
		assertEquals(1, count(unity(), "SystemNotify.NotifyOfferwallStatus(1)"));
	}

	@Test
	public void resumeAfterPauseReportsTheSecondsAwayOnce()
	{
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		controller.pause();
		// Five seconds of virtual clock pass while paused; the resume reports them once and clears
		// the pause state.
		tick(5);
		controller.resume();
		tick(0);
		assertEquals(1, count(unity(), "SystemNotify.NotifyOnResume(5)"));
		assertEquals(0, controller.get().pauseCount);
		assertFalse(controller.get().bPause);
	}

	@Test
	public void storeShareAndMoreGamesCommandsStartIntents()
	{
		Game game = launch();
		game.cppMsgSendToJava(0);
		game.cppMsgSendToJava(30);
		game.cppMsgSendToJava(1);
		game.cppMsgSendToJava(7);
		tick(0);
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		while((intent = shadowOf(game).getNextStartedActivity()) != null)
		{
			// The newest start comes back first, so inserting at index 0 lines the list up with
			// the commands 0, 30, 1 and 7.
			started.add(0, intent);
		}
		assertEquals(4, started.size());
		// Commands 0 and 30 both open this app's store page, 1 shares through a chooser, and 7
		// opens ADCtrl's other game.
		assertEquals("market://details?id=idle.panda.cash.tycoon", started.get(0).getDataString());
		assertEquals("market://details?id=idle.panda.cash.tycoon", started.get(1).getDataString());
		Intent chooser = started.get(2);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(game.getString(R.string.title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(game.getString(R.string.subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(game.getString(R.string.content) + " " + game.getString(R.string.app_name)
				+ " \n https://play.google.com/store/apps/details?id=idle.panda.cash.tycoon", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("market://details?id=" + ADCtrl.ourAppGamePackage, started.get(3).getDataString());
	}

	@Test
	public void makerDialogsAreAskedFor()
	{
		Game game = launch();
		// Commands 2 and 6 ask ADCtrl for its dialog and its rate dialog, which show up in that
		// order as NewAdCtrl log lines.
		game.cppMsgSendToJava(2);
		game.cppMsgSendToJava(6);
		tick(0);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NewAdCtrl");
		assertEquals(2, logs.size());
		assertEquals("dialog", logs.get(0).msg);
		assertEquals("dialogRate", logs.get(1).msg);
	}

	@Test
	public void videoRequestWaitsForTheTickAndACompletedVideoReachesUnity()
	{
		Game game = launch();
		// A video request only sets showVideo; the next tick acts on the request and clears the
		// flag.
		game.cppMsgSendToJava(8);
		tick(0);
		assertTrue(game.showVideo);
		tick(1);
		assertFalse(game.showVideo);
		// Calls the reward callback as the ads SDK would after a video has been watched.
		game.onRewarded(null);
		assertEquals(List.of("SystemNotify.NotifyVideoReady(0)", "SystemNotify.NotifyOfferwallStatus(0)",
				"SystemNotify.NotifyVideoWatched()"), unity());
	}

	@Test
	public void offerwallIsShownAndItsCoinsReachUnity()
	{
		Game game = launch();
		game.cppMsgSendToJava(10);
		tick(0);
		assertEquals(1, ShadowLog.getLogsForTag("ADCtrl").size());
		// Earning coins runs the listener set in AdAllActivity.onCreate, which passes the coins to
		// Unity through Game.
		ADCtrl.earnOfferwallCoins(50);
		assertEquals(List.of("SystemNotify.NotifyOfferwallCoinsGot(50)"), unity());
	}

	@Test
	public void saveParamStoresTheValue()
	{
		Game game = launch();
		Game.saveParam(42);
		assertEquals(42, prefs(game, game.getPackageName()).getInt("param", 0));
	}

	@Test
	public void winLevelSubmitsTheScoreAndCommand101ShowsLeaderboards()
	{
		Game game = launch();
		game.winLevel(7);
		// winLevel submits at once with no tick needed, while command 101 goes through the looper.
		assertEquals(Long.valueOf(7), PlayGames.getLeaderboardsClient(game).getBestScore(game.getString(R.string.leaderboard_id)));
		game.cppMsgSendToJava(101);
		tick(0);
		assertEquals(GooglePlayGameServiceActivity.RC_LEADERBOARDS, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}
}
