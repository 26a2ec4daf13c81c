/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only what the app
 * calls, so that its code runs.
 */
package com.facebook.android;

import android.util.Log;

import java.io.IOException;

/** Logs a failed request; a listener overrides what it must answer. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	@Override
	public void onIOException(IOException e, Object state) {
		Log.e("Facebook", "Request failed", e);
	}
}
