package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belsanor.SmartContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Joins one ad network's view to AswAdLayout. Network 100 is the library's own house ads.
 */
public abstract class NetworkAdapter {
	public static final int NETWORK_BELSANOR = 100;

	protected NetworkAdapterListener listener = null;

	public static final NetworkAdapter createNetworkAdapter(int networkId) {
		switch (networkId) {
		case NETWORK_BELSANOR:
			return new BelsaNorAdapter();
		default:
			return null;
		}
	}

	/** The ids of the networks that have an adapter here. */
	public static final Set<Integer> getExisting() {
		Set<Integer> ids = new HashSet<Integer>();
		ids.add(Integer.valueOf(NETWORK_BELSANOR));
		return ids;
	}

	public final void setListener(NetworkAdapterListener listener) {
		this.listener = listener;
	}

	public abstract WrappedAdView createAdView(Activity activity, Context context,
			AttributeSet attrs, SmartContext smartContext);

	public static class WrappedAdView {
		private final View adView;

		public WrappedAdView(View adView) {
			this.adView = adView;
		}

		public final View getAdView() {
			return adView;
		}

		/** Called once the view has been added to AswAdLayout. */
		public void onAdViewShown() {
		}
	}

	public interface NetworkAdapterListener {
		public void onAdFailedToLoad(SmartContext smartContext);

		public void onAdReceived(SmartContext smartContext);

		public void onAdClicked(SmartContext smartContext);
	}
}
