/*
 * Shows one ad network's view at a time, picking the network from a list of SmartContext entries
 * supplied by the shared Mediator. The constructor reads the API key from manifest metadata,
 * registers a listener with the Mediator and may start a refresh; setActivity then loads an
 * initial view plus any list already cached. When a list arrives, nextSmartContext walks it in
 * order and loadAdapterView swaps in that adapter's view; each load failure moves on to the next
 * entry, for a bounded number of passes over the list. Ad events go to the Mediator for upload and
 * to an optional AswAdListener.
 */
package com.belsanor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belsanor.networks.NetworkAdapter;
import com.belsanor.util.DensityUtil;
import com.belsanor.util.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AswAdLayout extends FrameLayout {
	public final static String SDK = "SenseMediator";
	public final static String SDK_VERSION = "1";

	/**
	 * Stays null when the metadata bundle exists but has no such key; the mediator is then null
	 * too, and every mediator call in this class is skipped.
	 */
	private String apikey = null;
	private AswAdListener listener = null;
	/**
	 * Kept as single instances so that the same objects can be added to and removed from the
	 * adapter and the Mediator's listener set.
	 */
	private final MyNetworkAdapterListener networkAdapterListener = new MyNetworkAdapterListener();
	private final MyMediatorListener mediatorListener = new MyMediatorListener();
	private final Mediator mediator;

	/**
	 * Read and replaced only under smartContextsLock, together with the index and pass counter
	 * below.
	 */
	private List<SmartContext> smartContexts = null;
	private int nextSmartContextIndex = 0;
	/**
	 * Counts how many times the index has wrapped back to 0; a new list resets it.
	 */
	private int smartContextsIterations = 0;

	private final Object smartContextsLock = new Object();
	private AttributeSet attrs = null;
	private Activity activity = null;
	/**
	 * Start time of the current adapter view in ms; 0 means no request is being timed, and
	 * durations derived from it go into uploaded events.
	 */
	private long lastNetworkRequestStarted = 0;
	private Timer rescheduleTimer = null;

	private SmartContext lastSuccessfulSmartContext = null;

	public AswAdLayout(Activity activity) {
		// Views are built with the application context, while the activity itself reaches the
		// adapters only through setActivity.
		this(activity.getApplication().getApplicationContext(), null);
		setActivity(activity);
	}

	public AswAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;

		try {
			// A missing package throws, and so does a null metaData bundle when the manifest has
			// no metadata at all; both become the RuntimeException below.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			apikey = ai.metaData.getString("com.sensenetworks.apikey");
		} catch (Exception e) {
			throw new RuntimeException(
					"com.sensenetworks.apikey not found in the AndroidManifest.xml.\n"
							+ "Please define your API key in the AndroidManifest.xml file!");
		}

		// The metadata bundle exists but lacks the key: the layout still works, but only with the
		// initial view and without mediation.
		if (apikey == null) {
			mediator = null;
			LogUtil.error(
					getClass(),
					"Constructor",
					"com.sensenetworks.apikey not found in the AndroidManifest.xml.\n"
							+ "Please define your API key in the AndroidManifest.xml file!");
		} else {
			// getInstance returns the process-wide instance, so only the first caller's context
			// and key are used.
			mediator = Mediator.getInstance(context, apikey);
			mediator.addListener(mediatorListener);

			// request a new context
			if (mediator.isSmartContextOutdated(System.currentTimeMillis()))
				mediator.refresh(getContext());
		}

		// add a dummy view, to estimate the size of the AswAdLayout
		if (getChildCount() == 0) {
			TextView tv = new TextView(getContext());
			// Placeholder of 52 dip by 1 dip, added only when the layout has no children yet.
			tv.setHeight(DensityUtil.dipToPixel(52));
			tv.setWidth(DensityUtil.dipToPixel(1));
			addView(tv);
		}
	}

	/**
	 * Must run before any list is used, because loadAdapterView hands the stored activity to each
	 * adapter.
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;

		// initial ad view, configured from the AndroidManifest.xml
		loadAdapterView(new SmartContext(100,
				"NotImportant/ ReadFromAndroidManifest.xml"), false);

		if (mediator != null) {
			List<SmartContext> smartContexts = mediator.getSmartContexts();
			// A null copy means no list has been fetched yet; one will then arrive through
			// MyMediatorListener.
			if (smartContexts != null)
				onSmartContextsReceived(smartContexts);
		}
	}

	/**
	 * A fresh list always restarts at entry 0 with a pass count of 0, then loads that first entry.
	 */
	private final void onSmartContextsReceived(List<SmartContext> smartContexts) {
		synchronized (smartContextsLock) {
			this.smartContexts = smartContexts;
			this.nextSmartContextIndex = 0;
			smartContextsIterations = 0;
		}
		nextSmartContext();
	}

	private final void nextSmartContext() {
		SmartContext smartContext;

		synchronized (smartContextsLock) {
			if (this.smartContexts == null)
				return;
			// Example with 3 entries: indices 0, 1, 2 are loaded, then the index wraps with the
			// count at 1; wraps 1 to 4 continue, the fifth wrap returns, so at most 15 loads
			// happen until a new list resets the counter.
			if (nextSmartContextIndex >= smartContexts.size()) {
				nextSmartContextIndex = 0;
				if (++smartContextsIterations >= 5)
					return;
			}
			smartContext = this.smartContexts.get(nextSmartContextIndex++);
		}

		// The entry is loaded after the lock is released, so adapter creation and view changes
		// never run while holding it.
		loadAdapterView(smartContext);
	}

	private final void loadAdapterView(SmartContext smartContext) {
		loadAdapterView(smartContext, true);
	}

	private final void loadAdapterView(SmartContext smartContext,
			boolean requestingFromBid) {
		// A null adapter for the network id means the entry is skipped via nextSmartContext, a
		// recursion bounded by the pass limit.
		NetworkAdapter ad = NetworkAdapter.createNetworkAdapter(smartContext
				.getNetworkId());

		if (ad != null) {
			ad.setListener(networkAdapterListener);
			NetworkAdapter.WrappedAdView wrappedAdView = ad.createAdView(activity,
					getContext(), attrs, smartContext);
			View newNetworkView = wrappedAdView.getAdView();

			changeInternalViewVisibility(GONE);
			removeAllViews();
			addView(newNetworkView);
			wrappedAdView.onAdViewShown();
			// Starts the clock that myOnAdFailedToLoad and myOnAdReceived turn into durations.
			lastNetworkRequestStarted = System.currentTimeMillis();
		} else {
			nextSmartContext();
		}
	}

	/**
	 * Cancels any pending retry first so at most one timer is scheduled; the retry runs on the
	 * timer's thread, and refresh does nothing if no listener is registered by then.
	 */
	private final void onSmartContextsRequestFailed() {
		if (rescheduleTimer != null) {
			rescheduleTimer.cancel();
			rescheduleTimer.purge();
		}
		rescheduleTimer = new Timer("Request [Follow Up]");
		rescheduleTimer.schedule(new TimerTask() {
			@Override
			public final void run() {
				if (mediator != null)
					mediator.refresh(getContext());
			}
		}, 20 * 1000); // Will retry in 20 seconds.
	}

	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		// Children always follow the window's visibility, including values the switch does not
		// handle.
		changeInternalViewVisibility(visibility);
		super.onWindowVisibilityChanged(visibility);
		switch (visibility) {
		default:
			break;
		case GONE:
		case INVISIBLE:
			// With no listeners, Mediator.refresh returns early and this hidden layout gets no
			// list callbacks.
			if (mediator != null)
				mediator.removeListener(mediatorListener);
			break;
		case VISIBLE:
			if (mediator != null) {
				// The listener set ignores duplicates, so re-adding a listener the constructor
				// already registered is harmless.
				mediator.addListener(mediatorListener);
				if (mediator
						.isSmartContextOutdated(System.currentTimeMillis()))
					mediator.refresh(getContext());
			}
			break;
		}
	}

	/**
	 * Synchronized on this layout instance; a layout with no children is left as is.
	 */
	private final synchronized void changeInternalViewVisibility(int visibility) {
		int len = getChildCount();
		if (len == 0)
			return;

		for (int i = 0; i < len; i++) {
			View adView = getChildAt(i);

			if (adView != null)
				adView.setVisibility(visibility);
		}
	}

	public final void setListener(AswAdListener listener) {
		this.listener = listener;
	}

	private final void myOnAdFailedToLoad(SmartContext smartContext) {
		long time_ms = 0;

		// Example: view added at 1000 ms, failure at 3500 ms gives 2500 ms; the clock then
		// restarts so the next failure is timed from now.
		if (lastNetworkRequestStarted > 0) {
			time_ms = System.currentTimeMillis() - lastNetworkRequestStarted;
			lastNetworkRequestStarted = System.currentTimeMillis();
		}

		// Advances before reporting, so the next network's request starts without waiting for the
		// upload or the listener.
		nextSmartContext();
		if (mediator != null)
			mediator.uploadAdEvent(smartContext, "adreqfail", time_ms);
		if (listener != null)
			listener.onAdFailedToLoad(smartContext.getNetworkId());
	}

	private final void myOnAdReceived(SmartContext smartContext) {
		long time_ms = 0;

		if (lastNetworkRequestStarted > 0) {
			time_ms = System.currentTimeMillis() - lastNetworkRequestStarted;
			// Cleared rather than restarted, so another event before the next view load reports 0,
			// and a 0 duration is left out of the upload.
			lastNetworkRequestStarted = 0;
		}

		if (mediator != null)
			mediator.uploadAdEvent(smartContext, "adrecv", time_ms);
		if (listener != null)
			listener.onAdReceived(smartContext.getNetworkId());
	}

	/**
	 * Clicks are reported without a duration.
	 */
	private final void myOnAdClicked(SmartContext smartContext) {
		if (mediator != null)
			mediator.uploadAdEvent(smartContext, "adclick");
		if (listener != null)
			listener.onAdClicked(smartContext.getNetworkId());
	}

	@Override
	public final String toString() {
		return super.toString();
	}

	public final void userOptOutFromRecommendation() {
		// These account-level events carry no SmartContext, only the event name.
		if (mediator != null)
			mediator.uploadAdEvent(null, "optout");
	}

	public final void userOptInToRecommendation() {
		if (mediator != null)
			mediator.uploadAdEvent(null, "optin");
	}

	public void userDemandToDeleteHisData(){
		if (mediator != null)
			mediator.uploadAdEvent(null, "delete");
	}
	
	/*********************************************************************************************
	 * MediatorListener
	 *********************************************************************************************/
	private final class MyMediatorListener implements Mediator.MediatorListener {
		@Override
		public final void onSmartContextRequestFailed() {
			onSmartContextsRequestFailed();
		}

		@Override
		public final void onSmartContextReceived(List<SmartContext> smartContext) {
			onSmartContextsReceived(smartContext);
		}
	}

	/*********************************************************************************************
	 * AdapterListener
	 *********************************************************************************************/
	private final class MyNetworkAdapterListener implements
			NetworkAdapter.NetworkAdapterListener {
		@Override
		public final void onAdFailedToLoad(SmartContext smartContext) {
			myOnAdFailedToLoad(smartContext);
		}

		@Override
		public final void onAdReceived(SmartContext smartContext) {
			myOnAdReceived(smartContext);
		}

		@Override
		public final void onAdClicked(SmartContext smartContext) {
			myOnAdClicked(smartContext);
		}
	}

}
