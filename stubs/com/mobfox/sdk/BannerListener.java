// Stand-in for the MobFox SDK's banner listener.
package com.mobfox.sdk;

public interface BannerListener {
	void adClicked();

	void bannerLoadFailed(RequestException e);

	void bannerLoadSucceeded();

	void noAdFound();
}
