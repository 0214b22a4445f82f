/*
 * A single process-wide holder that passes bitmaps between activities by reference, with no
 * synchronization. HeartCameraActivity stores the original before opening EffectsActivity and
 * reads the processed bitmap on return.
 */
package com.wellania.holder;

import android.graphics.Bitmap;

public final class ImageHolder {
	private Bitmap original;
	private Bitmap processed;

	public final Bitmap getOriginal() {
		return original;
	}

	public final void setOriginal(Bitmap original) {
		this.original = original;
	}

	public final Bitmap getProcessed() {
		return processed;
	}

	public final void setProcessed(Bitmap processed) {
		this.processed = processed;
	}

	private static final ImageHolder instance = new ImageHolder();

	public static ImageHolder getInstance() {
		return instance;
	}

}
