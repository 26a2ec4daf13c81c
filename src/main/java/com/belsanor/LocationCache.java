/*
 * Keeps the newest last known fix among the enabled location providers in a static field that
 * getLocation returns. Both methods are synchronized on the class.
 */
package com.belsanor;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Keeps the device's last known location for UserDeviceContext. */
final class LocationCache {
	private static Location location = null;

	protected static final synchronized void initialize(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return;
		for (String provider : lm.getProviders(true)) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// The field survives between initialize calls, so an older fix never replaces a
				// newer one. Providers that throw SecurityException are skipped.
				if (l != null && (location == null || l.getTime() > location.getTime()))
					location = l;
			} catch (SecurityException e) {
				// the app may not read this provider
			}
		}
	}

	protected static final synchronized Location getLocation() {
		return location;
	}
}
