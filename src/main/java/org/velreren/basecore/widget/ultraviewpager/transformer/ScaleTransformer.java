/*
 * Scales ViewPager pages by their offset from the center, shrinking them down to minScale, and
 * shifts each shrunken page horizontally toward the center by half the width it lost.
 */
package org.velreren.basecore.widget.ultraviewpager.transformer;

import android.view.View;

public class ScaleTransformer implements IBaseTransformer {

	private static final float MIN_SCALE = 0.942f;
	private float minScale = MIN_SCALE;

	@Override
	public void transformPage(View view, float position) {
		float scaleFactor = minScale;
		if (Float.compare(position, -1) > 0 && Float.compare(position, 1) < 0) {
			if (Float.compare(position, 0) == 0) {
				scaleFactor = 1;
			} else {
				// Linear between minScale at an offset of ±1 and 1 at the center; for example,
				// position 0.5 with 0.942 gives 0.942 + 0.5 × 0.058 = 0.971.
				scaleFactor = minScale + (1 - Math.abs(position)) * (1 - minScale);
			}
		}

		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
		if (Float.compare(scaleFactor, 1f) != 0) {
			//通过setTranslationX 使得缩小的页面水平居中
			float width = view.getWidth();
			// Half the width lost to scaling, truncated to an int; for example, width 1000 at
			// 0.971 gives 14.
			int scaleW = (int) ((width - scaleFactor * width) / 2);
			view.setTranslationX(((position > 0) ? (-scaleW) : (scaleW)));
		} else {
			view.setTranslationX(0);
		}
	}

	public ScaleTransformer() {
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public ScaleTransformer(float minScale) {
		this.minScale = minScale;
	}
}
