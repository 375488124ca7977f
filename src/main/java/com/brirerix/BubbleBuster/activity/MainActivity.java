/*
 * Start-screen activity. On creation it first copies bundled drawables into the app's files
 * directory, then shows the menu, where each button starts the puzzle, arcade or about activity,
 * or finishes. Every click vibrates briefly before acting. GameView's thread loads the same list
 * of names from the files directory.
 */
package com.brirerix.BubbleBuster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brirerix.BubbleBuster.FrozenBubble;
import com.brirerix.BubbleBuster.R;
import com.brirerix.BubbleBuster.ShootBubbleActivity;
import com.brirerix.BubbleBuster.helper.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: menu buttons for the puzzle and arcade games, about and exit. It also writes the
 * images the games load, "<name>.png" and "<name>.stat.png" in the files directory, from the
 * drawables when they are missing.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each entry is both a drawable resource name and a file base name. GameView gives each
	 * BmpWrap its position in this list as its index.
	 */
	public static String[] names = { "background", "bubble_1", "bubble_2", "bubble_3", "bubble_4", "bubble_5",
			"bubble_6", "bubble_7", "bubble_8", "bubble_colourblind_1", "bubble_colourblind_2",
			"bubble_colourblind_3", "bubble_colourblind_4", "bubble_colourblind_5", "bubble_colourblind_6",
			"bubble_colourblind_7", "bubble_colourblind_8", "frozen_1", "frozen_2", "frozen_3", "frozen_4",
			"frozen_5", "frozen_6", "frozen_7", "frozen_8", "compressor", "compressor_body", "launcher", "hurry",
			"win_panel", "lose_panel" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is shown, so the files exist before a game can be started from
		// this screen.
		writeResources();
		setContentView(R.layout.main_activity);
		findViewById(R.id.b_puzzle).setOnClickListener(this);
		findViewById(R.id.b_arcade).setOnClickListener(this);
		findViewById(R.id.b_about).setOnClickListener(this);
		findViewById(R.id.b_exit).setOnClickListener(this);
	}

	public void onClick(View v) {
		Constants.vibrate(this, Constants.shortVibe);
		switch (v.getId()) {
			case R.id.b_puzzle:
				startActivity(new Intent(this, FrozenBubble.class));
				break;
			case R.id.b_arcade:
				startActivity(new Intent(this, ShootBubbleActivity.class));
				break;
			case R.id.b_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.b_exit:
				finish();
				break;
		}
	}

	private void writeResources() {
		File root = getFilesDir();
		root.mkdirs();
		for (String name : names) {
			// getIdentifier returns 0 when no drawable has that name; openRawResource then throws,
			// and the catch below logs it.
			int id = getResources().getIdentifier(name, "drawable", getPackageName());
			// The same drawable is written under both file names.
			for (String ext : new String[] { ".png", ".stat.png" }) {
				File file = new File(root, name + ext);
				// Existing files are not overwritten, so a file already written keeps its content.
				if (file.exists())
					continue;
				try (InputStream in = getResources().openRawResource(id); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					// Copies in 4 KB chunks until read reports the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
				} catch (Exception e) {
					Log.w(Constants.TAG, "cannot write " + file, e);
					// A failed copy deletes the partial file, so the exists check lets the next
					// launch try again.
					file.delete();
				}
			}
		}
	}
}
