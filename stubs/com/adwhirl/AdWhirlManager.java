// Stand-in for AdWhirl's configuration manager (no ad server): it keeps the config timeout and
// where the layout's rollover through the ad networks stands.
package com.adwhirl;

public class AdWhirlManager {
	public static long configExpireTimeout;

	int rolloverIndex;

	public static void setConfigExpireTimeout(long timeout) {
		configExpireTimeout = timeout;
	}

	public void resetRollover() {
		rolloverIndex = 0;
	}
}
