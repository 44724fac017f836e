// Stand-in for the maker's ad library, which cannot be had here: the package of the maker's game
// that the store page opens, and the offerwall. It has no offers: the wall is not ready and earns
// no coins unless a test's own call says so.
package com.nvnewvinny.adstatistics;

import android.util.Log;

public class ADCtrl
{
	public static String ourAppGamePackage = "com.example.ourgame";

	public interface OfferwallListener
	{
		void onOfferwallCoinsGot(int coins);
	}

	static boolean offerwallReady = false;
	static OfferwallListener offerwallListener;

	public static void setOfferwallListener(OfferwallListener listener)
	{
		offerwallListener = listener;
	}

	public static boolean isOfferwallReady()
	{
		return offerwallReady;
	}

	public static void showOfferwall()
	{
		Log.i("ADCtrl", "showOfferwall, ready = " + offerwallReady);
	}

	// Test-only: the wall has offers, or not.
	public static void setOfferwallReady(boolean ready)
	{
		offerwallReady = ready;
	}

	// Test-only: the wall reports coins that the player earned.
	public static void earnOfferwallCoins(int coins)
	{
		if(offerwallListener != null)
		{
			offerwallListener.onOfferwallCoinsGot(coins);
		}
	}
}
