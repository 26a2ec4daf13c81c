/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only what the app
 * calls, so that its code runs.
 */
package com.facebook.android;

/** A session with no user signed in. */
public class Facebook {
	public Facebook() {
	}
}
