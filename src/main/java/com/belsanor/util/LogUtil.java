/*
 * Writes error and warning lines to the Android log, each prefixed as class name, dot, method,
 * colon, then the message. The error forms without a tag use com.belsanor; the others take the tag
 * as given.
 */
package com.belsanor.util;

import android.util.Log;

public final class LogUtil {
	private static final String TAG = "com.belsanor";

	public static final void error(Class<?> clazz, String method, String message) {
		Log.e(TAG, format(clazz, method, message));
	}

	public static final void error(Class<?> clazz, String method, String message, Throwable t) {
		error(TAG, clazz, method, message, t);
	}

	public static final void error(String tag, Class<?> clazz, String method, String message,
			Throwable t) {
		Log.e(tag, format(clazz, method, message), t);
	}

	public static final void warn(String tag, Class<?> clazz, String method, String message) {
		Log.w(tag, format(clazz, method, message));
	}

	private static final String format(Class<?> clazz, String method, String message) {
		return clazz.getName() + "." + method + ": " + message;
	}
}
