/*
 * Writes an ad to a stream and reads it back. The link is written with writeUTF, then the bitmap
 * from getBitmap is compressed as PNG right after it. Reading takes the UTF string, decodes the
 * rest of the stream as one image and always yields an AdItemBitmap. Subclasses decide how the ad
 * is shown and which bitmap backs it.
 */
package com.belsanor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An ad: its link and what shows it. The "sensedkcache" file holds one ad as the link (UTF) followed
 * by the image as PNG.
 */
abstract class AdItem {
	private final String target;

	protected AdItem(String target) {
		this.target = target;
	}

	public final String getTarget() {
		return target;
	}

	public abstract View getView(Context context);

	protected abstract Bitmap getBitmap();

	protected static final AdItem createFromInputStream(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		String target = din.readUTF();
		Bitmap bitmap = BitmapFactory.decodeStream(din);
		// A truncated or empty cache decodes to no image, and this turns that into an IOException
		// instead of an ad without a picture.
		if (bitmap == null)
			throw new IOException("No image in the cached ad");
		return new AdItemBitmap(target, new BitmapDrawable(bitmap));
	}

	protected final void printToOutputStream(OutputStream out) throws IOException {
		DataOutputStream dout = new DataOutputStream(out);
		dout.writeUTF(target);
		// PNG is lossless, so the quality value of 100 has no effect. Flushing passes through to
		// the wrapped stream, which is left open for the caller to close.
		getBitmap().compress(Bitmap.CompressFormat.PNG, 100, dout);
		dout.flush();
	}
}
