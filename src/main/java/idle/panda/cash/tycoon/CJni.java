/*
 * Static flags and a preference write that the Unity side uses to hand requests and values to
 * Java.
 */
package idle.panda.cash.tycoon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State that the Unity side sets for the Java side. The flags are read and cleared by Game's tick.
 */
public class CJni
{
	/**
	 * saveParam dereferences this, so it must be set first; GameTest sees Game set it at launch.
	 */
	public static Context sContext = null;

	public static boolean openOurGame = false;
	public static boolean isShowOtherAd = false;
	public static boolean bCanShowOfferwall = false;

	// Stores v under "param" in the app's preferences, the file that Game reads.
	public static void saveParam(int v)
	{
		SharedPreferences.Editor editor = sContext.getSharedPreferences(sContext.getPackageName(), Context.MODE_PRIVATE).edit();
		editor.putInt("param", v);
		editor.commit();
	}
}
