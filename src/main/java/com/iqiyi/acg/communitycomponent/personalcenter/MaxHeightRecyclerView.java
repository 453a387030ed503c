/*
 * RecyclerView whose measured height is capped at a set pixel value; a value of zero or below,
 * including the default, leaves measuring unchanged.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight= -1;


    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * EXACTLY and AT_MOST keep their mode but take the smaller height, so a parent limit of 1200
     * px with maxHeight 800 becomes 800. UNSPECIFIED becomes AT_MOST maxHeight, so content shorter
     * than the cap still wraps.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if(maxHeight > 0){
            int height = MeasureSpec.getSize(heightSpec);
            int mode = MeasureSpec.getMode(heightSpec);
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    height = Math.min(height, maxHeight);
                    heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.AT_MOST:
                    height = Math.min(height, maxHeight);
                    heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                default:
                    break;
            }
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Does not request a new layout, so the cap applies from the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
