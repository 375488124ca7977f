/*
 * Shows the game's settings screen and picks one of two preference layouts, depending on whether
 * the device reports accelerometer support.
 */
package com.brirerix.BubbleBuster.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.brirerix.BubbleBuster.AccelerometerManager;
import com.brirerix.BubbleBuster.R;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the main preferences
		if (AccelerometerManager.isSupported(this))
			addPreferencesFromResource(R.xml.preferences);
		else
			addPreferencesFromResource(R.xml.non_accel_preferences);
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// Returning false rejects any change sent to this listener, so the preference keeps its
		// old value.
		return false;
	}

}
