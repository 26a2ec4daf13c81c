/*
 * Process-wide singleton that fetches the ordered list of ad-network SmartContexts from a server,
 * keeps it for 20 minutes and tells registered listeners when a list arrives or a fetch fails.
 * refresh starts a background thread that tries the request up to five times; results and failures
 * are posted to a Handler, which stores the list and calls the listeners on that Handler's thread.
 * Ad events are uploaded on their own short-lived threads, and their responses are not read. The
 * list is guarded by smartContextsLock and the listener set by listenerLock.
 */
package com.belsanor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belsanor.networks.NetworkAdapter;
import com.belsanor.util.LogUtil;
import com.belsanor.util.TheUncaughtExceptionHandler;
import com.thehttpclient.HttpClientRequestable;
import com.thehttpclient.HttpClientUriRequest;
import com.thehttpclient.TheHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

final class Mediator {
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, the age after which the list counts as outdated.
	 */
	private static final long refreshInterval_ms = 20 * 60 * 1000;
	private static final int MSGWHAT_RESPONSE = 10;
	private static final int MSGWHAT_REQUESTFAILED = 20;
	/**
	 * Number of requests one refresh may make before it reports failure.
	 */
	private static final int maxRecurringRequestsOnFail = 5;

	private static Mediator instance = null;

	/**
	 * Network IDs that have an adapter SDK; the request sends them and the response parser drops
	 * every other network.
	 */
	private final Set<Integer> availableAdNetworkSDKs;

	private ArrayList<SmartContext> smartContexts = null;
	private final Object smartContextsLock = new Object();
	/**
	 * Start time of the last successful refresh; 0 makes isSmartContextOutdated true for any
	 * current time.
	 */
	private long lastRequestUTC = 0;
	/**
	 * Volatile because refresh sets it on the caller's thread and the worker thread clears it.
	 */
	private volatile boolean isCurrentlyRefreshing = false;

	private final HashSet<MediatorListener> listeners = new HashSet<MediatorListener>();
	private final Object listenerLock = new Object();

	public interface MediatorListener {
		public void onSmartContextReceived(List<SmartContext> smartContext);

		public void onSmartContextRequestFailed();
	}

	public static final synchronized Mediator getInstance(Context context,
			String key) {
		// Once created, later calls return the same instance whatever context or key they pass.
		if (instance == null) {
			instance = new Mediator(context, key);
		}

		return instance;
	}

	private Mediator(Context context, String key) {
		try {
			// A failure here is only logged; construction goes on with location cache setup and
			// SDK discovery.
			UserDeviceContext.initialize(context, key);
		} catch (Exception e) {
			LogUtil.error("com.belsanor", getClass(), "contructor", e.getMessage(), e);
		}
		LocationCache.initialize(context);
		availableAdNetworkSDKs = NetworkAdapter.getExisting();
	}

	public final void addListener(MediatorListener listener) {
		synchronized (listenerLock) {
			listeners.add(listener);
		}
	}

	public final void removeListener(MediatorListener listener) {
		synchronized (listenerLock) {
			listeners.remove(listener);
		}
	}

	public final List<SmartContext> getSmartContexts() {
		synchronized (smartContextsLock) {
			// Returns a new list holding the same SmartContext objects, or null before the first
			// successful fetch.
			return copySmartContexts(this.smartContexts);
		}
	}

	private final ArrayList<SmartContext> copySmartContexts(
			ArrayList<SmartContext> source) {
		if (source == null)
			return null;

		ArrayList<SmartContext> newSmartContexts = new ArrayList<SmartContext>(
				source.size());
		for (SmartContext sc : source)
			newSmartContexts.add(sc);
		return newSmartContexts;
	}

	public final synchronized void refresh(final Context context) {
		// Guards in order: a fetch already running, no listeners registered, then a list that is
		// still fresh; any of them makes this call a no-op.
		if (isCurrentlyRefreshing)
			return;

		synchronized (listenerLock) {
			if (listeners.size() <= 0)
				return;
		}

		final long utcNow = System.currentTimeMillis();
		if (isSmartContextOutdated(utcNow)) {
			isCurrentlyRefreshing = true;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean success = false;

					try {
						success = UserDeviceContext.hasNetworkConnection(context)
								&& requestSmartAdContext(context,
										maxRecurringRequestsOnFail);

						if (success) {
							// Stores the time the refresh began; the list itself was already
							// posted to the Handler by requestSmartAdContext.
							lastRequestUTC = utcNow;
						} else {
							// Reset to 0 so the next refresh or visibility change fetches again
							// instead of waiting out the interval.
							lastRequestUTC = 0;
							smartContextRequestHandler.sendMessage(Message
									.obtain(smartContextRequestHandler,
											MSGWHAT_REQUESTFAILED));
						}
					} catch (Exception e) {
						LogUtil.error("com.belsanor", getClass(), "refresh",
								"Unexpected error downloading network preferences",
								e);
						smartContextRequestHandler.sendMessage(Message.obtain(
								smartContextRequestHandler,
								MSGWHAT_REQUESTFAILED));
					} finally {
						// Cleared in finally so an exception cannot block all later refreshes.
						isCurrentlyRefreshing = false;
					}
				}
			});
			t.setName("Mediator [Request]");
			t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
			t.start();
		}
	}

	/**
	 * Recurses with one attempt fewer on a null result or IOException; example: with 5 attempts
	 * and three null replies, the fourth request succeeds and true is returned after 4 calls.
	 * Other exceptions propagate to refresh, which posts a failure.
	 */
	private final boolean requestSmartAdContext(Context context, int attempts) {
		if (attempts <= 0)
			return false;

		try {
			ArrayList<SmartContext> smartContexts = HttpClientUriRequest
					.startRequest(new SmartContextRequest(new UserDeviceContext(
							context), availableAdNetworkSDKs), "com.belsanor");
			if (smartContexts != null) {
				smartContextRequestHandler.sendMessage(Message.obtain(
						smartContextRequestHandler, MSGWHAT_RESPONSE,
						smartContexts));
				return true;
			} else
				return requestSmartAdContext(context, --attempts);
		} catch (IOException e) {
			LogUtil.error("com.belsanor", getClass(), "requestSmartAdContext",
					"Error in request", e);
			return requestSmartAdContext(context, --attempts);
		}
	}

	protected final boolean isSmartContextOutdated(long currentTime) {
		// True when there is no list, the list is empty, or 20 minutes have passed since
		// lastRequestUTC.
		return (smartContexts == null || smartContexts.size() <= 0)
				|| (currentTime - lastRequestUTC >= refreshInterval_ms);
	}

	protected final void uploadAdEvent(SmartContext smartContext, String event) {
		uploadAdEvent(smartContext, event, 0);
	}

	/**
	 * Each event gets its own non-daemon thread; an IOException is only logged and the event is
	 * not retried.
	 */
	protected final void uploadAdEvent(final SmartContext smartContext,
			final String event, final long duration) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClientUriRequest.startRequest(new UploadNetworkEvent(
							smartContext, event, duration), "com.belsanor");
				} catch (IOException e) {
					LogUtil.warn("com.belsanor", getClass(), "uploadAdEvent",
							"Failed to log event: " + event);
				}
			}
		});
		t.setDaemon(false);
		t.setUncaughtExceptionHandler(new TheUncaughtExceptionHandler());
		t.start();
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that first constructed the
	 * Mediator, so listener callbacks run there.
	 */
	private final Handler smartContextRequestHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGWHAT_RESPONSE:
				// noinspection unchecked
				ArrayList<SmartContext> sContexts = (ArrayList<SmartContext>) msg.obj;
				synchronized (smartContextsLock) {
					// The list is stored even when no listener is registered, so getSmartContexts
					// can return it later.
					smartContexts = sContexts;
				}
				synchronized (listenerLock) {
					if (listeners.size() <= 0)
						return;

					if (msg.obj == null) {
						for (MediatorListener l : listeners)
							l.onSmartContextRequestFailed();
					} else {
						for (MediatorListener l : listeners)
							l.onSmartContextReceived(sContexts);
					}
				}
				break;
			case MSGWHAT_REQUESTFAILED:
				synchronized (listenerLock) {
					if (listeners.size() <= 0)
						return;

					for (MediatorListener l : listeners)
						l.onSmartContextRequestFailed();
				}
				break;
			default:
				break;
			}
		}
	};

	/*********************
	 * UploadNetworkEvent
	 *********************/
	private final class UploadNetworkEvent implements
			HttpClientRequestable<Object> {
		private static final String rootUrl = "https://www.mediator.example/d";
		private final String url;

		/**
		 * The URL is the base plus the device context parameters, then the act parameter, the
		 * context's own parameters when one is given, and durtn only for a positive duration.
		 */
		protected UploadNetworkEvent(SmartContext smartContext, String event,
				long duration) {
			final StringBuilder str = new StringBuilder();

			str.append(UserDeviceContext.extendUrlWithUserDeviceContext(
					rootUrl, new UserDeviceContext()));
			str.append("&act=").append(event);

			if (smartContext != null)
				str.append('&').append(smartContext.toUrlParameter());

			if (duration > 0)
				str.append("&durtn=").append(duration);

			this.url = str.toString();
		}

		@Override
		public final HttpUriRequest createHttpRequest() {
			return new HttpGet(url);
		}

		@Override
		public final String getRequestUrl() {
			return null;
		}

		@Override
		public final int getRequestType() {
			return 0;
		}

		@Override
		public final HttpClient getHttpClient() {
			return TheHttpClient.getInstance();
		}

		@Override
		public final HttpClientUriRequest.HttpClientResponseListener getResponseListener() {
			return null;
		}

		@Override
		public final Object processResponse(InputStream response) {
			return null;
		}

		@Override
		public final boolean useBufferedEntity() {
			return false;
		}
	}
}
