/*
 * Connects a Unity game to Android services and ad views. The static methods pass events to the
 * Unity object "SystemNotify" through UnitySendMessage, or record analytics events. Native code
 * sends integer commands through cppMsgSendToJava, and CheckJniHandler runs them as Handler
 * messages. Code 20000 is a tick that starts in onCreate and re-posts itself every second. Its
 * counter paces the video and offerwall status polling and rate-limits interstitial and tap ads.
 * onPause and onResume count the ticks spent paused and pass that count to Unity.
 */
package idle.panda.cash.tycoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nvnewvinny.adstatistics.ADCtrl;
import com.nvnewvinny.adstatistics.NewAdCtrl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class Game extends GooglePlayGameServiceActivity
{
	CheckJniHandler mHandler;
	NativeExpressAdView nativeAdView = null;
	NativeExpressAdView nativeAdViewMid = null;
	/**
	 * Counts handled 20000 ticks. The handler is not stopped in onPause, so the count also grows
	 * while the activity is paused.
	 */
	int count = 0;
	/**
	 * Holds the tick value at which an interstitial was last requested. A value of 0 means none
	 * yet, so the first request always passes.
	 */
	int lastShowAd = 0;
	int lastShowTapAd = 0;

    /**
     * Set by command 8 and cleared on the next tick, which then shows the video, so a video
     * request waits up to about one second.
     */
    boolean showVideo = false;

    /**
     * Counts ticks while bPause is true. onResume sends the count to Unity as the pause length and
     * then resets it.
     */
    int pauseCount = 0;
    boolean bPause = false;

	public static void notifyVideoComplete()
	{
        Log.e("fff","SystemNotify addGold");
	    UnityPlayer.UnitySendMessage("SystemNotify", "NotifyVideoWatched","");
	}

    /**
     * The handler passes 1 when a video ad is ready and 0 when it is not.
     */
    public static void sendVideoStatus(int flag)
    {
        UnityPlayer.UnitySendMessage("SystemNotify", "NotifyVideoReady","" + flag);
    }

    /**
     * Receives pauseCount, which is a number of ticks and not a clock time.
     */
    public static void notifyOnResume(int seconds)
    {
        UnityPlayer.UnitySendMessage("SystemNotify", "NotifyOnResume","" + seconds);
    }

    public static void notifyItemBought(int item)
    {
        UnityPlayer.UnitySendMessage("SystemNotify", "NotifyItemBought","" + item);
    }

    public static void saveParam(int v)
    {
        CJni.saveParam(v);
    }

    public static  void sendOfferwallStatus(int flag)
    {
        UnityPlayer.UnitySendMessage("SystemNotify", "NotifyOfferwallStatus","" + flag);
    }
    public static  void notifyOfferwallCoinsGot(int coins)
    {
        UnityPlayer.UnitySendMessage("SystemNotify", "NotifyOfferwallCoinsGot","" + coins);
    }

    public static void sendStatistics(String param)
    {
        Log.e("fff","sendStatistics" + param);
        // sContext is first set in onCreate, so events sent before then are dropped without a
        // report.
        if(CJni.sContext != null)
        {
            MobclickAgent.onEvent(CJni.sContext, param);
        }

    }

    /**
     * Logs the purchase, then records it with UMGameAgent in virtual currency. use() below does
     * the same for item consumption.
     */
    public static void buy(String itemId, int number,int priceInVirtualCurrency)
    {

        Log.e("fff","buy " + itemId + " count = " + number + " price = " + priceInVirtualCurrency);
        UMGameAgent.buy(itemId,number,priceInVirtualCurrency);

    }

    public static void use(String itemId, int number,int pricePerUnit)
    {
        Log.e("fff","use " + itemId + " count = " + number + " price = " + pricePerUnit);
        UMGameAgent.use(itemId,number,pricePerUnit);
    }


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // The preferences file is named after the app's package.
        SharedPreferences pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        AD.inId = pref.getString("inId", "");
        AD.id = pref.getString("id", "");

        int no_ads = pref.getInt("no_ads", 0);

        // Only the exact stored value 10000 sets the flag. Any other value, including the default
        // 0, leaves AD.hasPayNoAds unchanged.
        if(no_ads == 10000)
        {
            AD.hasPayNoAds = true;
        }

		mHandler = new CheckJniHandler();



		// Posts the first tick one second after onCreate. From then on, each tick schedules the
		// next one.
		Message msgCtrl = new Message();
		msgCtrl.what = 20000;
		mHandler.sendMessageDelayed(msgCtrl, 1000);


        CJni.sContext = this;



        // Both ad views are added to the layout hidden. The show and hide methods only change
        // their visibility.
        loadNativeAd();
        loadNativeAdMid();

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		float width = windowManager.getDefaultDisplay().getWidth();
        float height = windowManager.getDefaultDisplay().getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float densityDpi = dm.densityDpi;
		// This is the physical width in inches, pixels divided by dpi. A 720 px wide screen at 320
		// dpi gives 2.25, so native ads stay off even though it is 720 px wide. At 1080 px and 420
		// dpi the result is about 2.57, which passes as long as the height is at least 800 px.
		float widthInches = width/densityDpi;

        Log.e("fff", "width = "+width + " densityDpi = "+densityDpi+" width/densityDpi = "+widthInches);

        if(width >= 480 && height >= 800 && widthInches >= 2.482)
        {
            AD.bShowNative = true;
        }
        else
        {
            AD.bShowNative = false;
        }

	}

	@Override
	public void videoAdComplete()
	{
		// Calls the superclass callback first, then tells Unity the video was watched.
		super.videoAdComplete();
        Log.e("videoAdComplete","videoAdComplete");
        notifyVideoComplete();
    }

	public void openPlayApp(String packageName)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	@Override
	public void onResume()
	{
		// The ad views resume before the activity and pause before it in onPause.
		if(nativeAdView != null)
		{
			nativeAdView.resume();
		}
		if(nativeAdViewMid != null)
		{
			nativeAdViewMid.resume();
		}
		super.onResume();

        // bPause starts false, so the first onResume after onCreate reports nothing. Later
        // onResume calls report only after a real pause.
        if(bPause)
        {
            notifyOnResume(pauseCount);
            pauseCount = 0;
            bPause = false;
        }
	}

	@Override
	public void onPause()
	{
		if(nativeAdView != null)
		{
			nativeAdView.pause();
		}
		if(nativeAdViewMid != null)
		{
			nativeAdViewMid.pause();
		}
		super.onPause();
        // From here on, each tick adds to pauseCount until the next onResume.
        bPause = true;
	}


	@Override
	public void onDestroy()
	{
		// The tick re-posts itself, so pending ticks must be removed here or the handler would
		// keep running against a destroyed activity.
		mHandler.removeMessages(20000);
		if(nativeAdView != null)
		{
			nativeAdView.destroy();
		}
		if(nativeAdViewMid != null)
		{
			nativeAdViewMid.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * mHandler is created on the main thread in onCreate, so commands run there in arrival order.
	 * It is null until onCreate has run.
	 */
	public void cppMsgSendToJava(int cmd)
	{
		Message msg = new Message();
		msg.what = cmd;
		mHandler.sendMessage(msg);
	}

	/**
	 * Submits the level number itself as the leaderboard score.
	 */
	public void winLevel(int level)
	{
		submitScoreToLeaderboards(level);

	}
	
	/**
	 * The view becomes visible only if no-ads was not bought, the screen passed the size test in
	 * onCreate, the view exists and AD.isShowAd is true. hideNative applies none of these checks.
	 */
	public void showNative()
	{
		if(AD.hasPayNoAds){
			return;
		}

        if(AD.bShowNative == false)
		 {
			 return;
		 }
		
		Log.e("fff", "############# showNative ");
		if(nativeAdView != null && AD.isShowAd)
		{
			nativeAdView.setVisibility(View.VISIBLE);
		}
	}

	public void hideNative()
	{
		Log.e("fff", "############# hideNative ");
		if(nativeAdView != null)
		{
			nativeAdView.setVisibility(View.GONE);
		}
	}

	public void loadNativeAd()
	{
		nativeAdView = new NativeExpressAdView(this);
	    nativeAdView.setAdUnitId(AD.nativeId);
	    
		// A fixed 280 by 280 dp ad anchored at the bottom-left corner.
		AdSize adSize = new AdSize(280, 280);
		nativeAdView.setAdSize(adSize);
	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    params.gravity = Gravity.LEFT | Gravity.BOTTOM; 
	    
	    addContentView(nativeAdView,params);
	    
	    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .build();

	    nativeAdView.loadAd(adRequest);

		nativeAdView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	super.onAdLoaded();
		    }
		});
		nativeAdView.setVisibility(View.GONE);
	}

    /**
     * Converts pixels to dp by dividing by the density and adding 0.5 before truncating, which
     * rounds to the nearest value. For example, 1000 px at density 2.625 gives 380.95 + 0.5 =
     * 381.45, so the result is 381.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

	public void loadNativeAdMid()
	{
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        float width = windowManager.getDefaultDisplay().getWidth();
        int wdip = px2dip(this,width);
        Log.e("fff", "############# wdp "+wdip);
		nativeAdViewMid = new NativeExpressAdView(this);
		nativeAdViewMid.setAdUnitId(AD.nativeMidId);

        // The width is the full screen width in dp and the height is fixed at 132 dp. The view
        // spans the screen along the bottom.
        AdSize adSize = new AdSize(wdip, 132);
        nativeAdViewMid.setAdSize(adSize);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER | Gravity.BOTTOM;

		addContentView(nativeAdViewMid,params);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		nativeAdViewMid.loadAd(adRequest);

		nativeAdViewMid.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
		// Hidden until command 20 arrives. Command 21 hides it again.
		nativeAdViewMid.setVisibility(View.GONE);
	}


	public void showNativeMid()
	{
		Log.e("fff", "############# showNative ");
		if(AD.hasPayNoAds){
			return;
		}

        if(AD.bShowNative == false)
		 {
			 return;
		 }

		if(nativeAdViewMid != null && AD.isShowAd)
		{
			nativeAdViewMid.setVisibility(View.VISIBLE);
		}
	}

	public void hideNativeMid()
	{
		Log.e("fff", "############# hideNative ");
		if(nativeAdViewMid != null)
		{
			nativeAdViewMid.setVisibility(View.GONE);
		}
	}

	/**
	 * Logs the item and forwards it to Unity through notifyItemBought. notifyGameOfferwallCoins
	 * below does the same for offerwall coins.
	 */
	public static void notifyBuyItem(int item)
	{
		Log.e("fff","#####notifyBuyItem = "+item);
		notifyItemBought(item);
	}

	public static void notifyGameOfferwallCoins(int gold)
	{
		Log.e("fff","#####notifyGameOfferwallCoins = "+gold);
		notifyOfferwallCoinsGot(gold);
	}

	/**
	 * An inner handler that reads and writes the activity's counters and flags directly. Because
	 * no looper is passed, it runs on the thread that built it in onCreate, so no locking is
	 * needed.
	 */
	class CheckJniHandler extends Handler
	{
		public CheckJniHandler()
		{
		
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 20000 is the one-second tick that re-posts itself
			if(msg.what == 20000)
			{
				count++;
                if(bPause)
                {
                    pauseCount ++;
                }

                // In reward-test mode, ticks 1 to 9 report a video as ready and tick 15 fakes a
                // finished video. On odd ticks, the real readiness check below sends its own
                // status afterwards.
                if(AD.doRewardTest) {
                    if (count == 15) {
                        notifyVideoComplete();
                    }

                    if(count < 10) {

                        Log.e("fff","#####v is ready");
                        sendVideoStatus(1);
                    }
                }

				// Each flag is cleared once it is handled, so every request runs once. If both are
				// set, openOurGame wins and the other-ad request waits for a later tick.
				if(CJni.openOurGame)
				{
					CJni.openOurGame = false;
					Log.e("openOurGame", ADCtrl.ourAppGamePackage);
					openPlayApp(ADCtrl.ourAppGamePackage);
				}
				else if(CJni.isShowOtherAd)
				{
					Log.e("fff", "show otherAd");
					Game.this.showBetterOtherAd();
					CJni.isShowOtherAd = false;
				}
				
				// Odd ticks only, so status polling happens about every two seconds. When the
				// offerwall is ready but bCanShowOfferwall is false, nothing is sent and Unity
				// keeps the last status it received.
				if(count % 2 == 1)
				{
                    if(Game.this.isVideoAdReady())
                    {
                        sendVideoStatus(1);

                        Log.e("fff","isVideoAdReady true");
                    }
                    else
                    {
                        sendVideoStatus(0);
                        Log.e("fff","isVideoAdReady false");
                    }

                    if(Game.this.isOfferwallReady())
                    {
                        if(CJni.bCanShowOfferwall) {
                            sendOfferwallStatus(1);
                        }
                    }
                    else
                    {
                        sendOfferwallStatus(0);
                    }
				}

                if(showVideo)
                {
                    showVideo = false;
                    showBetterVideoAd();
                }

				// The next tick is posted after this one's work is done. Each interval is
				// therefore one second plus the handling time.
				Message msgCtrl = new Message();
				msgCtrl.what = 20000;
				mHandler.sendMessageDelayed(msgCtrl, 1000);
			}
			else
			{
				// Codes other than 20000 are one-shot commands. Any code that is not listed here
				// is ignored.
				switch (msg.what)
				{
					case 0:
						Log.e("fff","##### show good");
						
						// Opens this app's own store page. Command 30 does the same.
						String packageName = getPackageName();
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						startActivity(it);
						break;
					case 1:
						Log.e("fff","##### show share");		
						
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        // Add data to the intent, the receiving app will decide
				        // what to do with it.
				        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject));
				        // The share text is the content string, the app name and this app's store
				        // link, offered through a chooser.
				        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.content)+" "+getResources().getString(R.string.app_name)+" \n https://play.google.com/store/apps/details?id="+getPackageName()+"" );
				        startActivity(Intent
				                        .createChooser(intent, getResources().getString(R.string.title)));
						break;
					case 2:
                        NewAdCtrl.dialog();
						break;
					case 3:
						Log.e("fff","##### show ad");							
						// Allows one interstitial per more than 60 ticks. After a show at tick
						// 100, the next is allowed at tick 161.
						if(count - lastShowAd > 60 || lastShowAd == 0)
						{
							Game.this.showBetterInterstitialAd();
							lastShowAd = count;
						}
						break;
					case 20:
						Log.e("fff","##### showNativeMid1");
						showNativeMid();
						break;
					case 21:
						Log.e("fff","##### hideNativeMid1");
						hideNativeMid();
						break;
					case 22:
						Log.e("fff","##### showNativeLeft1");
						showNative();
						break;
					case 23:
						Log.e("fff","##### hideNativeLeft1");
						hideNative();
						break;
					case 6:
						Log.e("fff","##### show rate");		
						NewAdCtrl.dialogRate();
						break;
					case 7:
						Log.e("fff","##### show more");
                        try {
							Game.this.showBetterMore();
						}
						catch (Exception e)
						{

						}
						break;
                    case 8:
                        // Only sets the flag, and the next tick shows the video.
                        showVideo = true;
                        break;
					case 9:
						// Same rule as command 3 but with a 30-tick gap. After a show at tick 40,
						// the next tap ad is allowed at tick 71.
						if(count - lastShowTapAd > 30 || lastShowTapAd == 0)
						{
							showTapAd();
							lastShowTapAd = count;
						}
						break;
                    case 10:
                        showOfferwall();
                        break;
					case 30:
						packageName = getPackageName();
						it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						startActivity(it);
						break;
					case 51:
						// Commands 52 to 79 call buyItem with the code minus 50. For example, code
						// 60 buys item 10.
						Game.this.onBuyGasButtonClicked(null);
						break;
					case 52:
						Game.this.buyItem(2);
						break;
					case 53:
						Game.this.buyItem(3);
						break;
					case 54:
						Game.this.buyItem(4);
						break;
					case 55:
						Game.this.buyItem(5);
						break;
					case 56:
						Game.this.buyItem(6);
						break;
					case 57:
						Game.this.buyItem(7);
						break;
					case 58:
						Game.this.buyItem(8);
						break;
					case 59:
						Game.this.buyItem(9);
						break;
					case 60:
						Game.this.buyItem(10);
						break;
					case 61:
						Game.this.buyItem(11);
						break;
					case 62:
						Game.this.buyItem(12);
						break;
					case 63:
						Game.this.buyItem(13);
						break;
					case 64:
						Game.this.buyItem(14);
						break;
					case 65:
						Game.this.buyItem(15);
						break;
					case 66:
						Game.this.buyItem(16);
						break;
					case 67:
						Game.this.buyItem(17);
						break;
					case 68:
						Game.this.buyItem(18);
						break;
					case 69:
						Game.this.buyItem(19);
						break;
					case 70:
						Game.this.buyItem(20);
						break;
					case 71:
						Game.this.buyItem(21);
						break;
					case 72:
						Game.this.buyItem(22);
						break;
					case 73:
						Game.this.buyItem(23);
						break;
					case 74:
						Game.this.buyItem(24);
						break;
					case 75:
						Game.this.buyItem(25);
						break;
					case 76:
						Game.this.buyItem(26);
						break;
					case 77:
						Game.this.buyItem(27);
						break;
					case 78:
						Game.this.buyItem(28);
						break;
					case 79:
						Game.this.buyItem(29);
						break;

                    // Opens the leaderboards screen.
                    case  101:
                        onShowLeaderboardsRequested();
                        break;
				}
				
			}
		}
			
	}
}
