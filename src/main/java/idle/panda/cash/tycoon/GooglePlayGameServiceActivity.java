/*
 * Adds Play Games leaderboards on top of billing: it submits a score to the one leaderboard named
 * in the resources, and it opens the leaderboards screen once the client hands over that screen's
 * intent.
 */
package idle.panda.cash.tycoon;

import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;

public class GooglePlayGameServiceActivity extends Billing
{
	static final int RC_LEADERBOARDS = 9004;

	public void submitScoreToLeaderboards(int score)
	{
		PlayGames.getLeaderboardsClient(this).submitScore(getString(R.string.leaderboard_id), score);
	}

	public void onShowLeaderboardsRequested()
	{
		PlayGames.getLeaderboardsClient(this).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				startActivityForResult(intent, RC_LEADERBOARDS);
			}
		});
	}
}
