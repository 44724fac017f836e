// Stand-in for the Play Games leaderboards client, a game service that is not rebuilt here: it keeps
// the best score submitted to each leaderboard and hands back the intent of the leaderboards screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	static final LeaderboardsClient sInstance = new LeaderboardsClient();

	final Map<String, Long> mBestScores = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score)
	{
		Long best = mBestScores.get(leaderboardId);
		// Keeps only a higher score, whatever order the leaderboard sorts in; Play Games sends
		// each score to its servers.
		if(best == null || score > best)
		{
			mBestScores.put(leaderboardId, score);
		}
	}

	public Task<Intent> getAllLeaderboardsIntent()
	{
		return new Task<Intent>(new Intent(ACTION_SHOW_LEADERBOARDS));
	}

	// Test-only: the best score that the leaderboard holds, or null.
	public Long getBestScore(String leaderboardId)
	{
		return mBestScores.get(leaderboardId);
	}
}
