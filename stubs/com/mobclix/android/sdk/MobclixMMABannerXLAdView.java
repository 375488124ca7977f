// Stand-in for the Mobclix SDK's 300 x 50 banner view.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
