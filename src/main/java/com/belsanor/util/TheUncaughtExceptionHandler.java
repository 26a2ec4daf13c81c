/*
 * Handles an uncaught throwable only by logging it with the thread's name. It neither rethrows nor
 * exits.
 */
package com.belsanor.util;

public final class TheUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	@Override
	public final void uncaughtException(Thread thread, Throwable t) {
		LogUtil.error(getClass(), "uncaughtException", "Uncaught in thread " + thread.getName(), t);
	}
}
