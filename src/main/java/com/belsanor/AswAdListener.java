/*
 * Callbacks for an ad that failed to load, was received or was clicked, each given the network id.
 */
package com.belsanor;

public interface AswAdListener {
	public void onAdFailedToLoad(int networkId);

	public void onAdReceived(int networkId);

	public void onAdClicked(int networkId);
}
