/*
 * ImageView drawn through its image matrix and scaled uniformly by zoomTo. zoomTo post-multiplies
 * onto the held matrix, so calls compound: 2 then 1.5 gives 3. Setting a new bitmap or resource
 * replaces the held matrix with an identity one, so the next zoomTo starts again from 1.
 */
package org.velreren.basecore.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	private Matrix mMatrix;


	public ScaleImageView(Context context) {
		super(context);
		initialize();
	}

	@SuppressWarnings("unused")
    public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		setScaleType(ScaleType.MATRIX);
		mMatrix = new Matrix();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initialize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initialize();
	}

	public void zoomTo(float scale) {
		mMatrix.postScale(scale, scale);
		setImageMatrix(mMatrix);
	}

}
