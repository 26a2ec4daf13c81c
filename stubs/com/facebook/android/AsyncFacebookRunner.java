/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only what the app
 * calls, so that its code runs.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes each request as the graph would and answers on a background thread with the JSON of a
 * created object. Each request's path and parameters are kept where a test can read them.
 */
public class AsyncFacebookRunner {
	public static final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Bundle> parameters = Collections.synchronizedList(new ArrayList<Bundle>());
	private static int nextId = 1;

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final RequestListener listener) {
		paths.add(graphPath);
		parameters.add(params);
		final int id;
		synchronized (AsyncFacebookRunner.class) {
			id = nextId++;
		}
		new Thread() {
			@Override
			public void run() {
				listener.onComplete("{\"id\": \"" + id + "\"}");
			}
		}.start();
	}

	public static interface RequestListener {
		public void onComplete(String response);

		/** The request could not reach the graph. */
		public void onIOException(IOException e, Object state);
	}
}
