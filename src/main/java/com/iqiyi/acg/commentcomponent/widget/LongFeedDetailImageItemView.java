/*
 * Shows one image block of a long feed. It loads the picture at a fixed content width, with a
 * height derived from the bean's dimensions, and shows a hint icon for GIFs. Taps are forwarded as
 * AlbumFeedCallback.onPicClick with the bean and its list position. setData keeps the latest bean
 * and position for the click handler, but reloads the image only when the middle image URL differs
 * from the last bound one.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.runtime.baseutils.HardwareUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

public class LongFeedDetailImageItemView extends FrameLayout {
    View rootView;
    Context context;

    SimpleDraweeView imageView;
    ImageView gifHintView;

    /**
     * The display width in pixels, computed once in the constructor and used for both the load
     * size and the height calculation.
     */
    int imageWidth;

    FeedContentsBean contentBean;
    int position;

    public LongFeedDetailImageItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_longfeed_detail_image_item, this);

        imageView = rootView.findViewById(R.id.image);
        gifHintView = rootView.findViewById(R.id.gif_hint);

        // Screen width minus a 16dp margin on each side. For example, a 1080px screen at density 3
        // gives 1080 - 48 * 2 = 984.
        imageWidth = ScreenUtils.getScreenWidth() - ScreenUtils2.dp2px(this.context, 16.0F) * 2;

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads contentBean and position when the tap happens, so they match the most
                // recent setData. A tap before any data is bound does nothing.
                if (contentBean != null && LongFeedDetailImageItemView.this.context != null) {
                    if (LongFeedDetailImageItemView.this.context instanceof AlbumFeedCallback) {
                        ((AlbumFeedCallback) LongFeedDetailImageItemView.this.context).onPicClick(contentBean, position);
                    }
                }
            }
        });
    }

    public void setData(int position, FeedContentsBean item) {
        if(item == null) return;
        // The position is updated on every non-null bind, even when the image itself is not
        // reloaded.
        this.position = position;

        // True on the first bind or when imageMiddleUrl differs from the previous bean's.
        // TextUtils.equals treats two nulls as equal, so binding a null URL after another null URL
        // skips the reload.
        boolean b = (contentBean == null || !TextUtils.equals(contentBean.imageMiddleUrl, item.imageMiddleUrl));
        contentBean = item;

        // Read on every bind, but passed to the loader only when a reload happens.
        boolean isWifi = NetUtils.isWifiConnected(getContext());

        if (b) {
            // Height keeps the source aspect ratio at the fixed width; for example, 1000x2000 at
            // width 984 gives 1968. A missing or zero width falls back to a square at the fixed width.
            int imageHeight = contentBean.width > 0
                    ? (int) ((float) contentBean.height / contentBean.width * imageWidth)
                    : imageWidth;
            // 图片高度限制
            if(imageHeight > 8000) {
                // The loader never receives a height above 8000, however tall the source ratio
                // makes it.
                imageHeight = 8000;
            }
            // Low-memory devices load the middle-size URL and others load the big URL. Both use
            // the same target width and height, and the change check above only compares the
            // middle URL.
            if(HardwareUtils.isLowMemoryDevice()) {
                FeedImageLoader.loadImageAutoPlay(imageWidth, imageHeight, item.imageMiddleUrl, null, imageView, isWifi);
            } else {
                FeedImageLoader.loadImageAutoPlay(imageWidth, imageHeight, item.imageBigUrl, null, imageView, isWifi);
            }

            // gif hint
            if (item.isGif()) {
                // The hint is updated only together with a reload, so it tracks the image that was
                // last loaded.
                gifHintView.setVisibility(VISIBLE);
            } else {
                gifHintView.setVisibility(GONE);
            }
        }
    }

    /**
     * Converts pMarginTop from dp to pixels and applies it as the image's top margin. The other
     * layout params are kept, and they are cast to this FrameLayout's LayoutParams type.
     */
    public void setMarginTop(float pMarginTop) {
        LayoutParams params = (LayoutParams)imageView.getLayoutParams();
        params.topMargin = ScreenUtils2.dp2px(pMarginTop);

        imageView.setLayoutParams(params);
    }
}
