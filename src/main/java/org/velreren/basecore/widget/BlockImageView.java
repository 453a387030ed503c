/*
 * An ImageView that ignores layout requests made while setImageBitmap runs, so swapping a bitmap
 * does not trigger a relayout of the view.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that suppresses requestLayout while a bitmap is being set.
 */
public class BlockImageView extends ImageView {
	private boolean mBlockRequestLayout = false;

	public BlockImageView(Context context) {
		super(context);
	}

	public BlockImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void requestLayout() {
		if (!mBlockRequestLayout) {
			super.requestLayout();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The flag wraps only the superclass call; requests made at any other time reach
		// requestLayout as usual.
		mBlockRequestLayout = true;
		super.setImageBitmap(bitmap);
		mBlockRequestLayout = false;
	}
}
