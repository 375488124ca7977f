// Stand-in for the MobFox SDK's failed-request error.
package com.mobfox.sdk;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}
}
