// Stand-in for the Scoreloop SDK's leaderboard screen: lists, best first, the scores submitted in
// this process for the "mode" extra, or says that there are none.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("mode", 0);
		List<Double> scores = ScoreloopManagerSingleton.get().getScores(mode);
		StringBuilder text = new StringBuilder("Leaderboard, mode " + mode + "\n");
		if (scores.isEmpty())
			text.append("No scores yet");
		for (int i = 0; i < scores.size(); i++)
			text.append("\n").append(i + 1).append(". ").append(scores.get(i).longValue());
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
