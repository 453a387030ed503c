/*
 * Makes an ImageView draw its content clipped to a rounded rectangle and optionally fixes its
 * height to a multiple of its width. onMeasure works out the size and stores the full view bounds
 * in mRectF, and onDraw builds the rounded path from those bounds before letting ImageView draw
 * inside the clip.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.widget.R;

/**
 * 将普通的ImageView转化为圆角矩形的ImageView
 */
public class RoundRectImageView extends ImageView {
	//高度与宽度之比
	private float mRatio = 1;
	/**
	 * Reused on every draw so onDraw allocates nothing; both are created in init, which each
	 * constructor calls.
	 */
	private Path mPath = null;
	private RectF mRectF = null;

	public RoundRectImageView(Context context) {
		super(context);
		init();
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Theme theme = context.getTheme();
		TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
		try {
			// Ratio comes from the KeepRatioImageView styleable, and a missing attribute gives 0,
			// which turns fixed-ratio sizing off. The other two constructors keep the field
			// default of 1, so their height equals their width.
			mRatio = ta.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
		} finally {
			ta.recycle();
		}
		init();
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Draws on a software layer so that the path clip in onDraw takes effect.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mPath = new Path();
		mRectF = new RectF();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// Corner radii scale with the view size: a 260 by 130 view gets radii of 20 and 10.
		mPath.addRoundRect(mRectF, (float) (getWidth()) / 13, (float) (getHeight()) / 13, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Width is taken straight from the spec whatever its mode; a width of 300 with ratio
			// 0.5 gives a height of 150.
			int height = (int)(width * mRatio);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		// Runs on both branches so onDraw always clips to the size that was last measured.
		mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
