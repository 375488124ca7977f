/*
 * Immutable value holding one level's score, bubble count and time; DB builds it from a stored row
 * or as zeros.
 */
package com.brirerix.BubbleBuster.highscores;

public final class HighScore {
	private final long score;
	private final int bubbles;
	private final long time;

	public long getScore() {
		return score;
	}

	public int getBubbles() {
		return bubbles;
	}

	public long getTime() {
		return time;
	}

	public HighScore(long score, int bubbles, long time) {
		super();
		this.score = score;
		this.bubbles = bubbles;
		this.time = time;
	}

}
