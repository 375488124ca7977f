package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirerix.BubbleBuster.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** What the game tests share: the host's media info, level text, taps on the field and frames. */
class Games {
	/** Media info for MediaPlayer, and the images that MainActivity writes for the games. */
	static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(36000000, 0));
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
	}

	/** A level in levels.txt's format: the rows given, then empty rows up to ten. */
	static String level(String... rows) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 10; row++) {
			if (row < rows.length)
				text.append(rows[row]);
			else
				text.append(row % 2 == 0 ? "- - - - - - - -" : "- - - - - - -");
			text.append('\n');
		}
		return text.append('\n').toString();
	}

	/** Touches the field at x, y of the 640-wide game coordinates. */
	static void touch(View view, GameView.GameThread thread, int action, double x, double y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (float) (x * thread.scale + thread.dx),
				(float) (y * thread.scale + thread.dy), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view, GameView.GameThread thread, double x, double y) {
		touch(view, thread, MotionEvent.ACTION_DOWN, x, y);
		touch(view, thread, MotionEvent.ACTION_UP, x, y);
	}

	/** Runs frames, with the caller holding the game's lock, until the condition holds. */
	static void frames(GameView.GameThread thread, BooleanSupplier until) {
		for (int i = 0; i < 20000 && !until.getAsBoolean(); i++)
			thread.update();
		assertTrue(until.getAsBoolean());
		ShadowLooper.idleMainLooper();
	}
}
