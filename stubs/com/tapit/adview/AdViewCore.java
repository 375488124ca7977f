// Stand-in for the TapIt SDK's banner base: a placeholder banner (see PlaceholderBanner); update()
// loads, and the OnAdDownload callback set at that time hears begin() and then end() or error().
package com.tapit.adview;

import android.content.Context;
import android.graphics.Color;

import com.adwhirl.PlaceholderBanner;

public class AdViewCore extends PlaceholderBanner {
	public interface OnAdDownload {
		void begin();

		void end();

		void error(String error);
	}

	private OnAdDownload onAdDownload;

	public AdViewCore(Context context) {
		super(context, "TapIt", Color.rgb(30, 120, 50));
	}

	public void setOnAdDownload(OnAdDownload onAdDownload) {
		this.onAdDownload = onAdDownload;
	}

	public void update(boolean force) {
		load();
	}

	@Override
	protected void answer(boolean loaded) {
		if (onAdDownload == null)
			return;
		onAdDownload.begin();
		if (loaded)
			onAdDownload.end();
		else
			onAdDownload.error("no network");
	}
}
