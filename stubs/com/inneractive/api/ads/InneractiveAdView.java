// Stand-in for the Inneractive SDK's banner view: a placeholder banner (see PlaceholderBanner)
// that loads when a listener is set and answers through it.
package com.inneractive.api.ads;

import android.content.Context;
import android.graphics.Color;

import com.adwhirl.PlaceholderBanner;

public class InneractiveAdView extends PlaceholderBanner {
	private InneractiveAdEventsListener listener;

	InneractiveAdView(Context context) {
		super(context, "Inneractive", Color.rgb(200, 110, 0));
	}

	public void setListener(InneractiveAdEventsListener listener) {
		this.listener = listener;
		if (listener != null)
			load();
	}

	@Override
	protected void answer(boolean loaded) {
		if (listener == null)
			return;
		if (loaded)
			listener.inneractiveOnReceiveAd(this);
		else
			listener.inneractiveOnFailedToReceiveAd(this);
	}
}
