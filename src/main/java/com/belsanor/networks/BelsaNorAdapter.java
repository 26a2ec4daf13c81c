/*
 * Builds an AdLayout for the house-ads network. It forwards the layout's request-failed, received
 * and clicked callbacks to the adapter's listener, tagging each with the SmartContext passed in.
 */
package com.belsanor.networks;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.belsanor.AdLayout;
import com.belsanor.SmartContext;

/** Network 100: the house ads of AdLayout, configured from the AndroidManifest.xml. */
final class BelsaNorAdapter extends NetworkAdapter {
	@Override
	public final WrappedAdView createAdView(Activity activity, Context context,
			AttributeSet attrs, final SmartContext smartContext) {
		AdLayout adLayout = new AdLayout(activity);
		adLayout.setListener(new AdLayout.BelsaNorListener() {
			@Override
			public final void onAdRequestFailed() {
				// The listener is read into a local once, so clearing it between the check and the
				// call cannot cause a null dereference. When no listener is set, the event is
				// dropped.
				NetworkAdapterListener l = listener;
				if (l != null)
					l.onAdFailedToLoad(smartContext);
			}

			@Override
			public final void onAdReceived() {
				NetworkAdapterListener l = listener;
				if (l != null)
					l.onAdReceived(smartContext);
			}

			@Override
			public final void onAdClicked() {
				NetworkAdapterListener l = listener;
				if (l != null)
					l.onAdClicked(smartContext);
			}
		});
		return new WrappedAdView(adLayout);
	}
}
