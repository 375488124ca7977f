/*
 * Opens MainActivity and checks that, for each name in MainActivity.names, it wrote a non-empty
 * .png and a .stat.png to its files directory. Each menu button is clicked in turn and the class
 * of the next started activity is compared with the expected screen; exit must finish the
 * activity, and after destroy and one second of idling the main looper must have no task left
 * scheduled.
 */
package com.brirerix.BubbleBuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirerix.BubbleBuster.activity.AboutActivity;
import com.brirerix.BubbleBuster.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void menuButtonsStartTheirScreensAndImagesAreWritten() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String name : MainActivity.names) {
			assertTrue(new File(activity.getFilesDir(), name + ".png").length() > 0);
			assertTrue(new File(activity.getFilesDir(), name + ".stat.png").exists());
		}
		// Buttons and expected screens are paired by index.
		int[] buttons = { R.id.b_puzzle, R.id.b_arcade, R.id.b_about };
		Class<?>[] screens = { FrozenBubble.class, ShootBubbleActivity.class, AboutActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		activity.findViewById(R.id.b_exit).performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
	}
}
