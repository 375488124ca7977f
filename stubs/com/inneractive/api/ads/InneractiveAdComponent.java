// Stand-in for the Inneractive SDK's entry point that makes banner views.
package com.inneractive.api.ads;

import android.content.Context;

public class InneractiveAdComponent {
	public static InneractiveAdView getAdView(Context context, String appId, byte adType, int reloadTime) {
		return new InneractiveAdView(context);
	}
}
