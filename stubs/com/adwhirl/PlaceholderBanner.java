// Stand-in banner shared by the ad network stand-ins (MobFox, Mobclix, TapIt, Adfonic,
// Inneractive): a solid block with the network's name. A load answers on the main thread: loaded
// when a network connection is up, failed when none is.
package com.adwhirl;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class PlaceholderBanner extends TextView {
	public PlaceholderBanner(Context context, String network, int color) {
		super(context);
		setText(network);
		setTextColor(Color.WHITE);
		setBackgroundColor(color);
		setGravity(Gravity.CENTER);
		setMinimumWidth(300);
		setMinimumHeight(50);
	}

	/** Answers on the main thread with answer(true) when a network connection is up. */
	protected void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
				answer(info != null && info.isConnected());
			}
		});
	}

	protected void answer(boolean loaded) {
	}
}
