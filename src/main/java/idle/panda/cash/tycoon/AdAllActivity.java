/*
 * Shows Google Mobile Ads interstitials and rewarded videos over the Unity player, and hands the
 * store page, the offerwall and Umeng session tracking to their libraries. onCreate starts
 * analytics and routes offerwall coins to Game. onPostCreate builds both ads and loads them, and
 * each ad loads its next one when it is closed. A show request acts only on an ad that is already
 * loaded, so a request made while an ad is loading is dropped, not queued.
 */
package idle.panda.cash.tycoon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.nvnewvinny.adstatistics.ADCtrl;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The interstitial, the rewarded video, the maker's offerwall and the analytics session.
 */
public class AdAllActivity extends UnityPlayerActivity implements RewardedVideoAdListener
{
	/**
	 * Both ads are null until onPostCreate; before then, isVideoAdReady and any interstitial show
	 * that the ad switches allow throw NullPointerException.
	 */
	InterstitialAd mInterstitialAd;
	RewardedVideoAd mRewardedVideoAd;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UMGameAgent.init(this);

		ADCtrl.setOfferwallListener(new ADCtrl.OfferwallListener() {
			@Override
			public void onOfferwallCoinsGot(int coins) {
				// Coins reach Unity through Game; GameTest sees 50 coins arrive as
				// NotifyOfferwallCoinsGot(50).
				Game.notifyGameOfferwallCoins(coins);
			}
		});
	}

	// The ad unit ids are read in Game.onCreate, so the ads load only once onCreate is done.
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(AD.inId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Loading the next ad on close keeps one ready for the next show; a failed load is
				// not retried here.
				loadInterstitialAd();
			}
		});
		loadInterstitialAd();

		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		loadVideoAd();
	}

	void loadInterstitialAd()
	{
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	void loadVideoAd()
	{
		mRewardedVideoAd.loadAd(AD.id, new AdRequest.Builder().build());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		UMGameAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UMGameAgent.onPause(this);
	}

	public void showBetterInterstitialAd()
	{
		// A paid removal or Unity's switch each suppresses the interstitial on its own, and so
		// also the tap and other ads, which forward here.
		if(AD.hasPayNoAds || !AD.isShowAd)
		{
			return;
		}
		if(mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
	}

	public void showTapAd()
	{
		showBetterInterstitialAd();
	}

	public void showBetterOtherAd()
	{
		showBetterInterstitialAd();
	}

	public boolean isVideoAdReady()
	{
		return mRewardedVideoAd.isLoaded();
	}

	public void showBetterVideoAd()
	{
		if(isVideoAdReady())
		{
			mRewardedVideoAd.show();
		}
	}

	// Called once the player has earned the video's reward; Game tells Unity.
	public void videoAdComplete()
	{
		Log.e("fff", "video reward earned");
	}

	public void showBetterMore()
	{
		// The market: scheme opens the Play Store app; on a device with no app that handles it,
		// startActivity throws ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ADCtrl.ourAppGamePackage)));
	}

	public boolean isOfferwallReady()
	{
		return ADCtrl.isOfferwallReady();
	}

	public void showOfferwall()
	{
		ADCtrl.showOfferwall();
	}

	@Override
	public void onRewarded(RewardItem rewardItem)
	{
		// The RewardItem's type and amount are never read, so every reward counts as one watched
		// video.
		videoAdComplete();
	}

	@Override
	public void onRewardedVideoAdClosed()
	{
		loadVideoAd();
	}

	@Override
	public void onRewardedVideoAdLoaded()
	{
	}

	@Override
	public void onRewardedVideoAdOpened()
	{
	}

	@Override
	public void onRewardedVideoStarted()
	{
	}

	@Override
	public void onRewardedVideoAdLeftApplication()
	{
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode)
	{
	}
}
