// Stand-in for the Inneractive SDK's banner listener.
package com.inneractive.api.ads;

public interface InneractiveAdEventsListener {
	void inneractiveOnClickAd(InneractiveAdView adView);

	void inneractiveOnFailedToReceiveAd(InneractiveAdView adView);

	void inneractiveOnReceiveAd(InneractiveAdView adView);

	void inneractiveOnReceiveDefaultAd(InneractiveAdView adView);
}
