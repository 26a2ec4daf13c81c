/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only what the app
 * calls, so that its code runs.
 */
package com.facebook.android;

import android.content.Context;

public class SessionStore {
	/** There is no saved session to restore. */
	public static boolean restore(Facebook session, Context context) {
		return false;
	}
}
