/*
 * Load-more footer for a pull-to-refresh layout. It inflates its layout and sets the pull distance
 * that triggers loading to its own height. It also drives the frame animation behind the loading
 * image as the layout calls its UI callbacks. setLoading switches between two display states:
 * while the flag is true, the callbacks leave the animation alone.
 */
package com.iqiyi.commonwidget.ptr.foot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonLoadingWeakView extends SimplePtrUICallbackView {
    private boolean loading = false;

    ImageView loadingImage;

    TextView moreText;

    TextView noMoreText;

    // 上拉加载 ： 高度
    private int footerHeight;

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this, true);

        Resources resources = context.getResources();
        // Read once at construction; onInit passes it to the indicator as the load offset.
        footerHeight = (int) resources.getDimension(R.dimen.common_load_more_footer_height);

        loadingImage = (ImageView) findViewById(R.id.im_load);
        moreText = (TextView) findViewById(R.id.tv_more);
        noMoreText = (TextView) findViewById(R.id.tv_nomore);
    }

    public CommonLoadingWeakView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonLoadingWeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 设置是否没有数据
     * @param loading
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // True shows only the no-more text; false shows the loading image and the more text.
        noMoreText.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        moreText.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public CommonLoadingWeakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator indicator) {
        super.onInit(frame, indicator);
        // Loading is triggered once the footer has been pulled out its full height.
        indicator.setOffsetToLoad(footerHeight);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPrepare() {
        if(loading){
            return;
        }

        // im_load must have an AnimationDrawable background, otherwise this cast fails.
        final AnimationDrawable background = (AnimationDrawable) loadingImage.getBackground();
        background.start();
    }

    @Override
    public void onComplete(String result) {
        if(loading){
            return;
        }
        final AnimationDrawable background = (AnimationDrawable) loadingImage.getBackground();
        background.stop();
    }

    /**
     * Idle means the flag set by setLoading is false.
     */
    public boolean isIdle() {
        return !loading;
    }

}
