/*
 * A linear layout that, while the screen is wider than tall, moves its second child into its first
 * child (cast to a LinearLayout) at a configured position. It moves the view back when the ratio
 * drops to 1 or below. The inserted flag keeps each move from running twice.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.mixui.api.R;
import com.velreren.mixui.transform.ScreenRatioListener;

public class UniversalLinearLayout extends LinearLayout implements ScreenRatioListener {
    private int containerIndex = 0;
    private int movedViewIndex = 1;
    /**
     * Position inside the container where the moved view goes, read from the insertIndex
     * attribute; -1 leaves the layout unchanged.
     */
    private int insertIndex;

    private boolean inserted;

    public UniversalLinearLayout(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public UniversalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public UniversalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.UniversalLinearLayout, defStyle, 0);

        insertIndex = typedArray.getInteger(R.styleable.UniversalLinearLayout_insertIndex, -1);
        typedArray.recycle();
    }


    @Override
    public void onSlideOffset(float offset) {
        if (offset > 1) {
            // Move the child view into the container at insertIndex
            if (!inserted){
                LinearLayout container  = (LinearLayout)this.getChildAt(containerIndex);
                // The index must point at an existing child; for example, a container with 3
                // children accepts 0 to 2. Otherwise the view stays put and inserted stays false,
                // so a later call tries again.
                if (insertIndex > -1 && insertIndex < container.getChildCount()) {
                    inserted = true;
                    View v = this.getChildAt(movedViewIndex);
                    this.removeView(v);
                    // The moved view takes the full screen width; it gets MATCH_PARENT again when
                    // moved back.
                    v.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext());
                    container.addView(v, insertIndex);
                }
            }
        } else {
            // Move the view back to its original position
            if (inserted){
                inserted = false;
                LinearLayout container  = (LinearLayout)this.getChildAt(containerIndex);
                // The view is found again by insertIndex, so this relies on nothing else having
                // shifted the container's children since the insert.
                View v = container.getChildAt(insertIndex);
                v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                container.removeView(v);
                this.addView(v, movedViewIndex);
            }
        }
    }
}
