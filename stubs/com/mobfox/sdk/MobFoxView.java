// Stand-in for the MobFox SDK's banner view: a placeholder banner (see PlaceholderBanner) whose
// loadNextAd() answers through the registered BannerListener.
package com.mobfox.sdk;

import android.content.Context;
import android.graphics.Color;

import com.adwhirl.PlaceholderBanner;

public class MobFoxView extends PlaceholderBanner {
	private BannerListener listener;

	public MobFoxView(Context context, String publisherId, Mode mode, boolean location, boolean animation) {
		super(context, "MobFox", Color.rgb(0, 90, 160));
	}

	public void setInternalBrowser(boolean internalBrowser) {
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
	}

	public void loadNextAd() {
		load();
	}

	@Override
	protected void answer(boolean loaded) {
		if (listener == null)
			return;
		if (loaded)
			listener.bannerLoadSucceeded();
		else
			listener.bannerLoadFailed(new RequestException("no network"));
	}
}
