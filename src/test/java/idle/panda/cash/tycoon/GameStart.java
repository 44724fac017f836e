/*
 * Serves as a manual harness rather than a check: it asserts nothing and only prints, so it passes
 * whatever the commands do unless a call throws. Commands sent through cppMsgSendToJava wait for
 * the looper step, while the direct calls act at once.
 */
package idle.panda.cash.tycoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches Game as Android does, on a 1080x1920 px, 420 dpi phone, then does Unity's
 * part for each entry of -Dcommands: a number goes through cppMsgSendToJava; winLevel=N,
 * saveParam=N, sendStatistics=NAME, buy=ITEM and use=ITEM make those calls. It lets the main looper
 * run three seconds, then prints what reached Unity and the maker's ad library, each activity that
 * Game started, and the state that the other calls left.
 * Run it with: mvn -q test -Dtest=GameStart -Dcommands=1,3,22,51
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class GameStart
{
	@Test
	public void start() throws InterruptedException
	{
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game game = controller.get();
		// Without -Dcommands, the empty default splits into one empty entry, which case "" skips.
		for(String entry : System.getProperty("commands", "").split(","))
		{
			// The limit of 2 keeps any later '=' inside the value; a named call without '=' has no
			// call[1] and throws ArrayIndexOutOfBoundsException.
			String[] call = entry.trim().split("=", 2);
			switch(call[0])
			{
				case "": break;
				case "winLevel": game.winLevel(Integer.parseInt(call[1])); break;
				case "saveParam": Game.saveParam(Integer.parseInt(call[1])); break;
				case "sendStatistics": Game.sendStatistics(call[1]); break;
				case "buy": Game.buy(call[1], 1, 10); break;
				case "use": Game.use(call[1], 1, 10); break;
				// Any other entry must parse as an int, or a NumberFormatException ends the run.
				default: game.cppMsgSendToJava(Integer.parseInt(call[0]));
			}
		}
		// Three seconds of virtual clock let Game's one-second tick run three times, as GameTest
		// sees with a count of 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		for(ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if(item.tag.equals("Unity") || item.tag.equals("NewAdCtrl") || item.tag.equals("ADCtrl"))
			{
				System.out.println(item.tag + " <- " + item.msg);
			}
		}
		List<String> started = new ArrayList<String>();
		Intent intent;
		while((intent = shadowOf(game).getNextStartedActivity()) != null)
		{
			// getNextStartedActivity gives back the newest start first, so inserting at index 0
			// prints the starts in the order they happened.
			started.add(0, "started: " + intent.toUri(0));
		}
		started.forEach(System.out::println);
		System.out.println("native ads allowed: " + AD.bShowNative + ", ads paid off: " + AD.hasPayNoAds
				+ ", left ad shown: " + (game.nativeAdView.getVisibility() == View.VISIBLE)
				+ ", middle ad shown: " + (game.nativeAdViewMid.getVisibility() == View.VISIBLE));
		System.out.println("leaderboard best score: " + PlayGames.getLeaderboardsClient(game).getBestScore(game.getString(R.string.leaderboard_id))
				+ ", saved param: " + game.getSharedPreferences(game.getPackageName(), Context.MODE_PRIVATE).getInt("param", 0));

		// Umeng stores its counters when the session ends, on a thread of its own.
		controller.pause();
		SharedPreferences umeng = game.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
		// Polls up to 50 times at 100 ms, about five seconds, for Umeng's event counter to appear.
		for(int i = 0; i < 50 && !umeng.contains("ekvc"); i++)
		{
			Thread.sleep(100);
		}
		System.out.println("analytics: events " + umeng.getInt("ekvc", 0) + ", game events " + umeng.getInt("gkvc", 0));
	}
}
