// Stand-in for the Play Games client, a sign-in and game service that is not rebuilt here: its
// player is always signed in.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames
{
	public static LeaderboardsClient getLeaderboardsClient(Activity activity)
	{
		// Ignores the activity and returns one shared client.
		return LeaderboardsClient.sInstance;
	}
}
