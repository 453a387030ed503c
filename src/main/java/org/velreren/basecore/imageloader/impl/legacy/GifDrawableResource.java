/*
 * Wraps a GifDrawable as a Resource sized as twice its first frame's bitmap size plus the length
 * of its raw data array.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import com.velreren.financesdk.forpay.imageloader.gif.GifDrawable;

public class GifDrawableResource extends Resource<GifDrawable> {

	public GifDrawableResource(GifDrawable data) {
		super(data);
	}

	@Override
	protected int calculateSize(GifDrawable data) {
		int total = 0;
		total += Resource.getBitmapSize(data.getFirstFrame()) * 2;
		total += data.getData().length;
		return total;
	}
}
