/*
 * Keeps the ad's image as a drawable. Each getView call builds a new ImageView around that same
 * drawable, and getBitmap returns the drawable's bitmap so the ad can be written to the cache.
 */
package com.belsanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/** An ad shown as its image. */
final class AdItemBitmap extends AdItem {
	private final BitmapDrawable drawable;

	protected AdItemBitmap(String target, BitmapDrawable drawable) {
		super(target);
		this.drawable = drawable;
	}

	@Override
	public final View getView(Context context) {
		ImageView view = new ImageView(context);
		view.setImageDrawable(drawable);
		return view;
	}

	@Override
	protected final Bitmap getBitmap() {
		return drawable.getBitmap();
	}
}
