/*
 * Shows a tap counter as a horizontal row of four image slots: hundreds, tens and units digits,
 * then a badge slot. updateView splits the count into digits and sets each digit slot to a bitmap
 * from IconResourceManager.likecountDrawables. It also picks one of four badge backgrounds by
 * count. It then pulses the badge's scale and fades the whole row out after a pause. Both
 * animators are built on first use and restarted on later calls, so repeated updates keep the row
 * visible.
 */
package org.velreren.basecore.widget.leonids.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;

public class LikeAnimationTextPartView extends LinearLayout {

	private AnimatorSet ivSizeSet;
	/**
	 * Length of the badge pulse, in milliseconds.
	 */
	private Long sizeDuration = Long.valueOf(133);

	/**
	 * Badge tiers: counts above 100 use background 3, above 30 use 2, above 10 use 1, and anything
	 * else uses 0.
	 */
	private static int LEVEL_1 = 10;
	private static int LEVEL_2 = 30;
	private static int LEVEL_3 = 100;
	/**
	 * Counts of MIN or below return at once, with no change and no animation. Above MAX the digits
	 * and badge stay as they were, but both animations still run.
	 */
	private static int MIN = 1;
	private static int MAX = 666;
	private ObjectAnimator hideAnimator;

	public LikeAnimationTextPartView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(final Context context){
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.BOTTOM);
		setClipChildren(false);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36.0f));
		LinearLayout.LayoutParams layoutParamBg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParamBg.setMargins(DensityUtils.dip2px(5.0f), 0, DensityUtils.dip2px(5.0f), 0);
		removeAllViews();
		// updateView finds the slots by index, so the order matters: children 0 to 2 are the
		// digits and child 3 is the badge.
		for (int i = 0; i < 4; i++) {
			if (i < 3) {
				if (i == 2) {
					LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36.0f));
					// The negative right margin shifts the badge 5dp to the left, so the units
					// digit overlaps it.
					layoutParams3.setMargins(0, 0, DensityUtils.dip2px(-5.0f), 0);
					addView(new ImageView(context), layoutParams3);
				} else {
					addView(new ImageView(context), layoutParams2);
				}
			} else {
				// The badge fills the row height and has 5dp on each side.
				addView(new ImageView(context), layoutParamBg);
			}
		}
	}

	private void startHideAnimator() {
		if (hideAnimator == null) {
			// Alpha goes from 1 to 0 over 200ms after a 600ms delay, so the row stays fully
			// visible for 600ms after the last update.
			hideAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f});
			hideAnimator.setDuration(200);
			hideAnimator.setStartDelay(600);
			hideAnimator.setInterpolator(new LinearInterpolator());
		}
		if (!hideAnimator.isRunning()) {
			hideAnimator.start();
		} else {
			hideAnimator.cancel();
			// Alpha is reset because a cancel during the fade would leave the row partly
			// transparent before the restart.
			setAlpha(1f);
			hideAnimator.start();
		}
	}


	private void startIconAnimator() {
		if (ivSizeSet == null) {
			// The badge scales 1 → 1.2 → 1 on both axes.
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(getChildAt(3), "scaleX", new float[]{1f, 1.2f, 1f});
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(getChildAt(3), "scaleY", new float[]{1f, 1.2f, 1f});
			ivSizeSet = new AnimatorSet();
			ivSizeSet.playTogether(scaleXAnimator, scaleYAnimator);
			ivSizeSet.setDuration(sizeDuration);
			ivSizeSet.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		if (!ivSizeSet.isRunning()) {
			ivSizeSet.start();
		} else {
			ivSizeSet.cancel();
			ivSizeSet.start();
		}
	}

	public void updateView(int count){
		if (count <= MIN){
			return;
		}

		if (count <= MAX) {
			// Worked example: 205 gives hundreds 2, tens (205 % 100) / 10 = 0, units 5. The
			// hundreds slot is set only when that digit is non-zero.
			int hundreds = count / 100; // 百位
			if (hundreds > 0) {
				((ImageView) getChildAt(0)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((ImageView) getChildAt(0)).setImageBitmap(IconResourceManager.likecountDrawables[hundreds]);
			}

			// The tens slot is set when its digit is non-zero, or when it is zero but a hundreds
			// digit exists. So 205 shows a middle 0, while 15 sets only tens 1 and units 5.
			if ((hundreds > 0 && (count % 100) / 10 == 0) || ((count % 100) / 10 > 0)) {
				((ImageView) getChildAt(1)).setImageBitmap(IconResourceManager.likecountDrawables[(count % 100) / 10]);
			}

			((ImageView) getChildAt(2)).setImageBitmap(IconResourceManager.likecountDrawables[(count % 100) % 10]);

			// The comparisons are strict, so exactly 100 still uses tier 2 and 11 uses tier 1.
			if (count > LEVEL_3) {
				Bitmap l3bg = IconResourceManager.like_count_bgDrawables[3];
				getChildAt(3).setBackground(new BitmapDrawable(getResources(), l3bg));
			} else if (count > LEVEL_2) {
				Bitmap l2bg = IconResourceManager.like_count_bgDrawables[2];
				getChildAt(3).setBackground(new BitmapDrawable(getResources(), l2bg));
			} else if (count > LEVEL_1) {
				Bitmap l1bg = IconResourceManager.like_count_bgDrawables[1];
				getChildAt(3).setBackground(new BitmapDrawable(getResources(), l1bg));
			}else {
				Bitmap l0bg = IconResourceManager.like_count_bgDrawables[0];
				getChildAt(3).setBackground(new BitmapDrawable(getResources(), l0bg));
			}
		}
		startIconAnimator();
		startHideAnimator();
	}

}
