/*
 * Adds a 170dp background image behind the circular header, loaded from a URL, and stretches it
 * downward as the user pulls. The image is added in initView before the circle, so the circle is
 * drawn above it. When the pull is past the circle's height, the circle's extra shift is a fixed
 * 41dp instead of the visible offset.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class HeaderVipView extends HeaderView {

    private static final int CARD_HEIGHT_DP = 170;
    private QiyiDraweeView mBackground;
    private int mImageHeight;
    private String mUrl;

    public HeaderVipView(Context context) {
        super(context);
    }

    public HeaderVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getMoreTranslation(){
        // The fixed 41dp replaces mVisibleOffset in the past-height branch only; setVisibleOffset
        // still applies while the pull is within the circle's height.
        return ViewDensityUtils.dpToPx(41.0f);
    }

    @Override
    protected void initView(Context context) {
        mBackground = new QiyiDraweeView(context);
        // Set here rather than in a constructor, because initView runs from the superclass
        // constructor.
        mImageHeight = ViewDensityUtils.dpToPx(context, (float) CARD_HEIGHT_DP);
        addView(mBackground, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageHeight));
        // Calling super afterwards adds the circle as a later child, so it sits above the image.
        super.initView(context);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        ViewGroup.LayoutParams params = mBackground.getLayoutParams();
        int offset = mIndicator.getCurrentPosY();
        // The image grows by the pull: at an offset of 60px it is 170dp plus 60px tall. At 0 or
        // below, the last height set is kept.
        if (offset > 0) {
            params.height = mImageHeight + offset;
            mBackground.requestLayout();
        }
    }

    public void setBackgroundUrl(String url) {
        // The same non-null URL returns early without reloading; a null URL always goes through.
        if (null != url && TextUtils.equals(url, mUrl)) {
            return;
        }

        mUrl = url;
        if (StringUtils.isEmpty(mUrl)) {
            // A null or empty URL hides the background, but the loader is still called.
            mBackground.setVisibility(GONE);
        } else {
            mBackground.setVisibility(VISIBLE);
        }
        // The URL is set as the view's tag before loadImage, which is given only the view.
        mBackground.setTag(mUrl);
        ImageLoader.loadImage(mBackground);
    }
}
