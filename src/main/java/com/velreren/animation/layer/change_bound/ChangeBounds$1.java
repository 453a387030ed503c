/*
 * Property that moves a view's right and bottom edges to a point and leaves left and top fixed.
 */
package com.velreren.animation.layer.change_bound;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;

final class ChangeBounds$1 extends PointFProperty<View> {

        @Override
        public void set(@NonNull View view, @NonNull PointF value) {
            // Math.round rounds half up, so (120.5, 80.4) gives right 121 and bottom 80.
            ViewUtils.setLeftTopRightBottom(view, view.getLeft(), view.getTop(),
                                            Math.round(value.x), Math.round(value.y));
        }
    }
