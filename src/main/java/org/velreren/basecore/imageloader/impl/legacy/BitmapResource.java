/*
 * Wraps a Bitmap as a Resource whose size comes from Resource.getBitmapSize.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;

public class BitmapResource extends Resource<Bitmap> {

	public BitmapResource(Bitmap data) {
		super(data);
	}

	@Override
	protected int calculateSize(Bitmap data) {
		return Resource.getBitmapSize(data);
	}

}
