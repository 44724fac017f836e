/*
 * Static ad switches and ad unit ids that the activities read before they load or show any ad.
 */
package idle.panda.cash.tycoon;

/**
 * Ad settings shared by the activities. Unity turns ads off through isShowAd; a purchase that
 * removes ads sets hasPayNoAds.
 */
public class AD
{
	// Ad unit ids: the interstitial (inId) and the rewarded video (id) are read from preferences
	// in Game.onCreate; the two native ads have fixed ids.
	public static String inId = "";
	public static String id = "";
	public static String nativeId = "ca-app-pub-0000000000000000/0000000001";
	public static String nativeMidId = "ca-app-pub-0000000000000000/0000000002";

	/**
	 * While this is true, showBetterInterstitialAd returns before any show; the tests see it set
	 * at launch only when the stored no_ads is 10000.
	 */
	public static boolean hasPayNoAds = false;
	public static boolean bShowNative = false;
	public static boolean isShowAd = true;
	public static boolean doRewardTest = false;
}
