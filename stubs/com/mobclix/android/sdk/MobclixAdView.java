// Stand-in for the Mobclix SDK's banner view: a placeholder banner (see PlaceholderBanner) that
// loads as soon as a listener is added and answers through it.
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;

import com.adwhirl.PlaceholderBanner;

public class MobclixAdView extends PlaceholderBanner {
	private MobclixAdViewListener listener;

	public MobclixAdView(Context context) {
		super(context, "Mobclix", Color.rgb(150, 40, 40));
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		this.listener = listener;
		if (listener != null)
			load();
	}

	@Override
	protected void answer(boolean loaded) {
		if (listener == null)
			return;
		if (loaded)
			listener.onSuccessfulLoad(this);
		else
			listener.onFailedLoad(this, -1);
	}
}
