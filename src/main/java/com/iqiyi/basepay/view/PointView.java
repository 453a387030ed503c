/*
 * A row of page-indicator dots. buildPoints creates count ImageViews and marks the first as
 * active, and setNext moves the active mark to another index. Each dot's image is chosen by
 * setting a URL as the view tag and calling ImageLoader.load. currentIndex tracks which dot is
 * active, so buildPoints must run before setNext.
 */
package com.iqiyi.basepay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.imageloader.ImageLoader;

public class PointView extends LinearLayout {

    private LinearLayout container;
    private View itemView;
    private int currentIndex = 0;
    private int count = 0;

    public PointView(Context context) {
        super(context);
        initViews();
    }

    public PointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PointView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        // Inflating with this as the root attaches the layout to this view and returns it, so
        // itemView is this PointView and container is looked up inside it.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.p_base_point_view, this);
        container = itemView.findViewById(R.id.root_layout);
    }

    /**
     * The previously active dot is set back to inactive, whatever direction or distance the move
     * has.
     */
    public void setNext(int position) {
        // position must lie in 0..count−1; outside that range getChildAt returns null and the
        // setTag call below fails.
        int oldIndex = currentIndex;
        currentIndex = position;
        ImageView oldImageView = null;
        ImageView currentImageView = null;
        if (position == 0) {
            // With count 0 there is no dot at the old index and getChildAt returns null, so
            // buildPoints must run first with at least one dot.
            oldImageView = (ImageView) container.getChildAt(oldIndex);
            currentImageView = (ImageView) container.getChildAt(0);
        } else {
            oldImageView = (ImageView) container.getChildAt(oldIndex);
            currentImageView = (ImageView) container.getChildAt(currentIndex);
        }
        // The old dot is set inactive before the current dot is set active. When position equals
        // the old index, both refer to the same view, which therefore ends up active.
        oldImageView.setTag("https://pic0.images.example/rms/resource/image/20201026/58c398454a3f47f4a830e41aab926ba1.png");
        ImageLoader.load(oldImageView);

        currentImageView.setTag("https://pic1.images.example/rms/resource/image/20201026/1da7c71960cd4337b62d5f55ff091bc3.png");
        ImageLoader.load(currentImageView);
    }

    public void buildPoints(Context context, int count) {
        // Rebuilding always makes dot 0 active, discarding any earlier position.
        currentIndex = 0;
        this.count = count;
        // Old dots are removed so that a rebuild replaces them rather than appending to them.
        container.removeAllViews();
        for (int i = 0; i < this.count; i++) {
            ImageView imageView = new ImageView(context);
            if (i == currentIndex) {
                imageView.setTag("https://pic1.images.example/rms/resource/image/20201026/1da7c71960cd4337b62d5f55ff091bc3.png");
            } else {
                imageView.setTag("https://pic0.images.example/rms/resource/image/20201026/58c398454a3f47f4a830e41aab926ba1.png");
            }
            ImageLoader.load(imageView);
            container.addView(imageView);
            // After addView into the LinearLayout, the dot carries LinearLayout params, so this
            // cast holds. Each dot, including the last, gets a 4dp height and a 4dp right margin.
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            if (params != null) {
                params.height = CommonUtils.dp2px(context, 4.0f);
                params.width = LayoutParams.WRAP_CONTENT;
                params.rightMargin = CommonUtils.dp2px(context, 4.0f);
                imageView.setLayoutParams(params);
            }

        }
    }
}
