/*
 * Checks that Umeng counts Game's statistics only after an activity has given it a context. The
 * event sent before launch is left out, which gives one event and two game events (the buy and the
 * use).
 */
package idle.panda.cash.tycoon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Umeng keeps the first context that it is given for the whole class loader, so this test has a
 * sandbox of its own (set apart by its instrumented package).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng.analytics")
public class AnalyticsTest
{
	@Test
	public void analyticsCountsStatisticsOnlyOnceTheContextIsSetAndBuyAndUse() throws InterruptedException
	{
		// Makes sure that the first statistic is sent before any context exists.
		CJni.sContext = null;
		Game.sendStatistics("before_start");
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game.sendStatistics("level_1");
		Game.buy("gem", 2, 10);
		Game.use("gem", 1, 10);
		controller.pause();
		SharedPreferences umeng = controller.get().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
		// Umeng writes its counters on its own thread after pause, so this polls up to 50 times at
		// 100 ms and runs the looper in case work was posted back.
		for(int i = 0; i < 50 && !umeng.contains("ekvc"); i++)
		{
			Thread.sleep(100);
			GameTest.tick(0);
		}
		assertEquals(1, umeng.getInt("ekvc", 0));
		assertEquals(2, umeng.getInt("gkvc", 0));
	}
}
