package com.brirerix.BubbleBuster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.brirerix.BubbleBuster.R;

/**
 * This activity returns a home screen shortcut that launches the game.
 *
 */
public class ShortcutActivity extends Activity {

    /**
     * Overriden method called by Android when this class is first instantiated. The
     * shortcut is set up here and the activity finishes straight away.
     *
     * @param icicle Saved instance state data.
     */
    @Override
    public void onCreate(Bundle icicle) {
        // Finishes at once, so the caller only receives the result intent set below.
        super.onCreate(icicle);
        setupShortcut();
        finish();
    }

    /**
     * Builds a launcher result whose shortcut opens MainActivity, using the app name as its label
     * and the app icon.
     */
    private void setupShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(this, MainActivity.class);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        setResult(RESULT_OK, intent);

        Toast.makeText(this, R.string.app_name, Toast.LENGTH_SHORT).show();
    }

}
