// Stand-in for Play Games' leaderboards: no Play Games server here, so each leaderboard's best score is kept in the
// app's SharedPreferences, and its screen is asked to show it.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    private final SharedPreferences mBestScores;

    LeaderboardsClient(Activity activity) {
        mBestScores = activity.getSharedPreferences("leaderboards", Context.MODE_PRIVATE);
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "submitScore " + leaderboardId + " " + score);
        if (score > mBestScores.getLong(leaderboardId, Long.MIN_VALUE)) {
            mBestScores.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("leaderboardId", leaderboardId)
                .putExtra("bestScore", mBestScores.getLong(leaderboardId, 0)));
    }
}
