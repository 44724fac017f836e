package idle.panda.cash.tycoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches Game as Android does, on a 1080x1920 px, 420 dpi phone, then does Unity's
 * part: sends each command of -Dcommands (for example 1,3,22,51) through cppMsgSendToJava, lets the
 * main looper run three seconds, and prints what reached Unity and each activity that Game started.
 * Run it with: mvn -q test -Dtest=GameStart -Dcommands=1,3,22,51
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-420dpi")
public class GameStart
{
	@Test
	public void start()
	{
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		for(String cmd : System.getProperty("commands", "").split(","))
		{
			if(!cmd.trim().isEmpty())
			{
				game.cppMsgSendToJava(Integer.parseInt(cmd.trim()));
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			System.out.println("Unity <- " + item.msg);
		}
		List<String> started = new ArrayList<String>();
		Intent intent;
		while((intent = shadowOf(game).getNextStartedActivity()) != null)
		{
			started.add(0, "started: " + intent.toUri(0));
		}
		started.forEach(System.out::println);
		System.out.println("native ads allowed: " + AD.bShowNative + ", ads paid off: " + AD.hasPayNoAds);
	}
}
