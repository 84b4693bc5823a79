// Stand-in for Play Games' leaderboards: submitScore writes a log line of the leaderboard id and
// the score instead of sending them.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {

    public void submitScore(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "submit " + leaderboardId + " " + score);
    }
}
