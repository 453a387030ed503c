/*
 * Draws one stroked arc inside a square fitted to the view's smaller side and animates it in a
 * loop. onDraw draws the arc at startAngle + incrementAngle with sweepAngle, and starts the loop
 * when no set is running. Each cycle first grows the sweep from minAngle to maxAngle while
 * shifting incrementAngle, then advances startAngle by 115 degrees while shrinking the sweep back.
 * When a cycle ends without being cancelled, a new one is built from the current field values.
 * Detaching from the window cancels the loop.
 */
package com.velreren.financesdk.forpay.base.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.log.Logger;

public class SecurityLoadingView extends View {

	/**
	 * Rectangle the arc is drawn in; it is recomputed whenever the size or border width changes.
	 */
	private RectF arcBounds;
	private AnimatorSet animatorSet;
	private Paint paint;
	/**
	 * Milliseconds for each of the four animators, so one cycle of two phases lasts 1320 ms by
	 * default.
	 */
	private long loadingDuration = 660;
	/**
	 * Degrees, default -45; holdAnimator2 writes it, so it carries over from one cycle to the
	 * next.
	 */
	private float startAngle;
	/**
	 * Sweep bounds in degrees; the negative defaults (-19 and -305) make drawArc sweep
	 * counter-clockwise from the start point.
	 */
	private float minAngle;
	private float maxAngle;
	private float sweepAngle;
	/**
	 * Stroke width in pixels, also used as the inset of arcBounds on every side.
	 */
	private int borderWidth;
	private int arcColor = 0xFF0000FF;
	private int viewSize;
	/**
	 * Extra rotation added to startAngle when drawing, written by holdAnimator1 and
	 * expandAnimator.
	 */
	private float incrementAngle = 0;

	public SecurityLoadingView(Context context) {
		super(context);
		// readAttributes must run first, because initPaint copies arcColor and borderWidth into
		// the paint.
		readAttributes(context, null, 0);
		initPaint(context);
	}

	public SecurityLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The one-argument constructor reads with no attribute set, so it gets the defaults.
		readAttributes(context, attrs, 0);
		initPaint(context);
	}

	public SecurityLoadingView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs, defStyleAttr);
		initPaint(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling sets the listener's cancelled flag, so no new cycle starts after the view
		// leaves the window.
		if (animatorSet != null && animatorSet.isRunning())
			animatorSet.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With useCenter false only the curved outline is stroked, not a pie slice.
		canvas.drawArc(arcBounds, startAngle + incrementAngle, sweepAngle, false, paint);
		Logger.log("EasyProgress.java", "canvas.drawArc");
		// Redraws during a running cycle return here; the first draw, or a draw after
		// cancellation, starts a new loop.
		if (animatorSet != null && animatorSet.isRunning()) {
			return;
		}
		startLoopAnimation();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, w=200 and h=120 give viewSize 120.
		viewSize = w >= h ? h : w;
		updateArcBounds();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * 设置动画颜色
	 * */
	public void setArcColor(int mArcColor) {
		// There is no invalidate call, so the new colour shows on the next redraw.
		this.arcColor = mArcColor;
		if (paint != null) {
			paint.setColor(mArcColor);
		}
	}

	public void setArcRound(boolean isArcRound) {
		// Passing false leaves the current cap unchanged rather than resetting it.
		if (isArcRound) {
			paint.setStrokeCap(Paint.Cap.ROUND);
		}
	}

	/**
	 * Updates the stored width, the paint stroke width and arcBounds.
	 */
	public void setBorderWidth(int mBorderWidth) {
		this.borderWidth = mBorderWidth;
		paint.setStrokeWidth(mBorderWidth);
		// viewSize is 0 before the first onSizeChanged, so bounds computed earlier are replaced
		// once the size is known.
		updateArcBounds();
		invalidate();
	}

	public void setLoadingDuration(long mLoadingDuration) {
		// Only cycles built after this call use the new value, because createAnimatorSet reads it
		// when it builds the animators.
		this.loadingDuration = mLoadingDuration;
	}

	private void initPaint(Context context) {
		paint = new Paint();
		paint.setColor(arcColor);
		paint.setStrokeWidth(borderWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		arcBounds = new RectF();
	}

	private void startLoopAnimation() {
		// Cancelling the old set first prevents two loops from running at once.
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		// A fresh set each cycle lets the animators start from the current startAngle and
		// incrementAngle.
		animatorSet = new AnimatorSet();

		final AnimatorSet expandSet = createAnimatorSet();

		animatorSet.play(expandSet);

		// restarts the loop when the set ends, unless it was cancelled
		animatorSet.addListener(new Animator.AnimatorListener() {

			// Each listener has its own flag, so cancelling one set does not affect a later one.
			private boolean cancelled = false;

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// AnimatorSet.cancel also reports an end after the cancel, so this flag is what
				// stops the restart.
				if (!cancelled) {
					startLoopAnimation();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}
		});

		animatorSet.start();
	}

	private void updateArcBounds() {
		int xOffset = getPaddingLeft();
		int yOffset = getPaddingTop();
		// Example: viewSize 120, paddings left 10 and top 4, border 6 give bounds (16, 10, 104,
		// 110).
		arcBounds.set(xOffset + borderWidth, yOffset + borderWidth, viewSize
				- xOffset - borderWidth, viewSize - yOffset - borderWidth);
	}

	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		final Resources res = getResources();
		// Attributes resolve from the XML set, then from the default style attribute, with no
		// default style resource.
		final TypedArray a = context.obtainStyledAttributes(attrs,
			R.styleable.SecurityLoadingProgressAttr, defStyle, 0);

		arcColor = a.getColor(
				R.styleable.SecurityLoadingProgressAttr_arcColorForPay,
				0xFF0000FF);
		borderWidth = a
				.getDimensionPixelSize(
						R.styleable.SecurityLoadingProgressAttr_borderWidthForPay,
						res.getDimensionPixelSize(R.dimen.p_dimen_6));
		// The fallback angles are start -45, sweep -19, max -305 and min -19 degrees.
		startAngle = a.getFloat(
				R.styleable.SecurityLoadingProgressAttr_startAngleForPay, -45f);
		sweepAngle = a.getFloat(
				R.styleable.SecurityLoadingProgressAttr_sweepAngleForPay, -19f);
		maxAngle = a.getFloat(
				R.styleable.SecurityLoadingProgressAttr_maxAngleForPay, -305f);
		minAngle = a.getFloat(
				R.styleable.SecurityLoadingProgressAttr_minAngleForPay, -19f);

		Logger.log("EasyProgress.java", "borderWidth: " + borderWidth
				+ "mStartAngle: " + startAngle + "mSweepAngle: " + sweepAngle
				+ "mMaxAngle: " + maxAngle + "mMinAngle: " + minAngle);

		// The TypedArray is returned to the pool here and must not be read afterwards.
		a.recycle();
	}

	private AnimatorSet createAnimatorSet() {
		// Both ends use incrementAngle as it is at build time; in the first cycle they run from
		// -19 to 115.
		ValueAnimator holdAnimator1 = ValueAnimator.ofFloat(minAngle + incrementAngle, 115 + incrementAngle);
		holdAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				incrementAngle = (Float) animation.getAnimatedValue();
				Logger.log("EasyProgress.java", "holdAnimator1 incrementAngele: " + incrementAngle);
			}
		});
		holdAnimator1.setDuration(loadingDuration);
		holdAnimator1.setInterpolator(new LinearInterpolator());

		ValueAnimator expandAnimator = ValueAnimator.ofFloat(minAngle, maxAngle);
		expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweepAngle = (Float) animation.getAnimatedValue();
				// incrementAngle is both assigned by holdAnimator1 and reduced by the sweep here
				// during the same phase, so the drawn start point depends on both.
				incrementAngle -= sweepAngle;
				Logger.log("EasyProgress.java", "expandAnimator sweepAngle: " + sweepAngle +"incrementAngele: " + incrementAngle);
				// Only the two sweep animators call invalidate, so the hold animators' values
				// appear on those redraws.
				invalidate();
			}
		});
		expandAnimator.setDuration(loadingDuration);
		expandAnimator.setInterpolator(new DecelerateInterpolator(2f));

		
		// The range is captured at build time, so with the defaults startAngle runs -45 to 70,
		// then 70 to 185 in the next cycle.
		ValueAnimator holdAnimator2 = ValueAnimator.ofFloat(startAngle, startAngle + 115);
		holdAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				Logger.log("EasyProgress.java", "holdAnimator startAngle: " + startAngle);
			}
		});
		holdAnimator2.setDuration(loadingDuration);
		holdAnimator2.setInterpolator(new LinearInterpolator());
		ValueAnimator narrowAnimator = ValueAnimator.ofFloat(maxAngle, minAngle);
		narrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				sweepAngle = (Float) animation.getAnimatedValue();
				Logger.log("EasyProgress.java", "narrowAnimator startAngle: " + sweepAngle);
				invalidate();
			}
		});
		narrowAnimator.setDuration(loadingDuration);
		narrowAnimator.setInterpolator(new DecelerateInterpolator(2f));

		AnimatorSet animatorSet = new AnimatorSet();
		// Phase one runs holdAnimator1 with expandAnimator; phase two runs holdAnimator2 with
		// narrowAnimator after holdAnimator1 finishes.
		animatorSet.play(holdAnimator1).with(expandAnimator);
		animatorSet.play(holdAnimator2).with(narrowAnimator).after(holdAnimator1);
		return animatorSet;
	}
}
