/*
 * Extends ImageView so it can fix its height as a multiple of its measured width, read from the
 * KeepRatioImageView_ratio XML attribute or set through setHeightRatio; a ratio of 0 or less falls
 * back to normal measuring. setImageURI builds a Task whose doTask passes the URL and listener to
 * ImageLoader.loadImage. It binds that task to the context, makes it depend on the image loader
 * init id, and posts it with postUI.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.widget.R;

public class IViewImageView extends ImageView {

    public static final String TAG = "IViewImageView";

    private float mRatio;

    /**
     * Leaves mRatio at 0, so this view measures like a plain ImageView until setHeightRatio is
     * called.
     */
    public IViewImageView(Context context) {
        super(context);
    }

    public IViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
        try {
            // Defaults to 0 when the attribute is absent, which disables ratio sizing.
            mRatio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            a.recycle();
        }
    }


    public double  getHeightRatio() {
        return mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0.0) {
            // Uses the spec's size whatever its mode; a width of 400 with ratio 0.75 gives a
            // height of 300.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void setHeightRatio(float ratio) {
        // Changes smaller than 0.000001 are ignored to avoid a needless relayout.
        if (Math.abs(mRatio - ratio) > 0.000001f) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public void setImageURI(final Context context, final String url, final AbstractImageLoader.ImageListener imageListener) {
        new Task("IViewImageView"){@Override
        public void doTask() {
            ImageLoader.loadImage(context, url, imageListener);
        }}.bind(context).dependOn(R.id.task_main_app_init_image_loader).postUI();
    }

}
