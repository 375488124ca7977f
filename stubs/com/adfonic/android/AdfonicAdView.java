// Stand-in for the Adfonic SDK's banner view: a placeholder banner (see PlaceholderBanner) that
// loads when a listener is set and answers through it.
package com.adfonic.android;

import android.content.Context;
import android.graphics.Color;

import com.adwhirl.PlaceholderBanner;

import java.util.Map;

public class AdfonicAdView extends PlaceholderBanner {
	private AdfonicAdListener listener;

	public AdfonicAdView(Context context, Map<String, String> values) {
		super(context, "Adfonic", Color.rgb(120, 60, 150));
	}

	public void setAdfonicAdListener(AdfonicAdListener listener) {
		this.listener = listener;
		if (listener != null)
			load();
	}

	@Override
	protected void answer(boolean loaded) {
		if (listener == null)
			return;
		if (loaded)
			listener.AdfonicAdReturned();
		else
			listener.AdfonicAdFailed();
	}
}
