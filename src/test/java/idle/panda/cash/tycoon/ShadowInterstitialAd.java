/*
 * Robolectric shadow enabled by GameTest's config; shown is static and shared by every instance,
 * so GameTest zeroes it before each test.
 */
package idle.panda.cash.tycoon;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** An interstitial that is always loaded, counting the times it is shown (no ad loads offline). */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd
{
	static int shown;

	@Implementation
	protected boolean isLoaded()
	{
		return true;
	}

	@Implementation
	protected void show()
	{
		shown++;
	}
}
