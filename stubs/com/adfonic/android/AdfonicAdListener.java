// Stand-in for the Adfonic SDK's banner listener.
package com.adfonic.android;

public interface AdfonicAdListener {
	void AdfonicAdFailed();

	void AdfonicAdReturned();
}
