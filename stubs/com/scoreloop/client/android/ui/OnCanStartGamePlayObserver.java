// Stand-in for the Scoreloop SDK's observer that is asked whether a game may start.
package com.scoreloop.client.android.ui;

public interface OnCanStartGamePlayObserver {
	boolean onCanStartGamePlay();
}
