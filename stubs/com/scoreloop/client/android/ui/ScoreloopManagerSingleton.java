// Stand-in for the Scoreloop SDK's manager (no leaderboard server): it keeps the observer it is
// given and the scores submitted in this process, by mode, for LeaderboardsScreenActivity.
package com.scoreloop.client.android.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * init ignores its context and game secret, unlike the Scoreloop SDK, which uses them to start its
 * session; each init starts empty, dropping earlier scores.
 */
public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton instance;

	private final Map<Integer, List<Double>> scores = new HashMap<Integer, List<Double>>();
	private OnCanStartGamePlayObserver observer;

	public static void init(Context context, String gameSecret) {
		instance = new ScoreloopManagerSingleton();
	}

	public static ScoreloopManagerSingleton get() {
		if (instance == null)
			throw new IllegalStateException("ScoreloopManagerSingleton.init() was not called");
		return instance;
	}

	public static void destroy() {
		instance = null;
	}

	public void setOnCanStartGamePlayObserver(OnCanStartGamePlayObserver observer) {
		this.observer = observer;
	}

	public OnCanStartGamePlayObserver getOnCanStartGamePlayObserver() {
		return observer;
	}

	public synchronized void onGamePlayEnded(Double score, Integer mode) {
		List<Double> list = scores.get(mode);
		if (list == null) {
			list = new ArrayList<Double>();
			scores.put(mode, list);
		}
		list.add(score);
	}

	public synchronized List<Double> getScores(int mode) {
		List<Double> list = scores.containsKey(mode) ? new ArrayList<Double>(scores.get(mode)) : new ArrayList<Double>();
		list.sort(java.util.Collections.reverseOrder());
		return list;
	}
}
