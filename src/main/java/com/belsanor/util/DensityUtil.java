/*
 * Converts dip to pixels with the system display density, rounding to the nearest pixel: 10 dip at
 * density 1.5 gives 15.
 */
package com.belsanor.util;

import android.content.res.Resources;

public final class DensityUtil {
	public static final int dipToPixel(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
