/*
 * Shows a captured picture as a tappable toast that opens the share screen. setBitMap both
 * displays the image and remembers its path. Tapping anywhere on the view starts
 * CaptureShareActivity with that path. When the hosting context implements PlayerControlCallback,
 * it first hides the player controls and afterwards sends a "player"/"shotshare" statistic.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.CaptureShareActivity;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;

public class CaptureToastView extends FrameLayout {

    /**
     * Holds the path set by the last setBitMap call; it is null until that call and is passed to
     * the share screen unchanged.
     */
    String bitmapPath;

    View rootView;

    Context context;

    SimpleDraweeView pictureView;

    public CaptureToastView(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, where all the setup happens.
        this(context, null);
    }


    public void setBitMap(String url) {
        this.bitmapPath = url;
        pictureView.setImageURI(url);
    }

    public CaptureToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as the parent attaches the layout and returns this view itself, so
        // the click listener below covers the whole toast.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_capture_toast, this);
        pictureView = (SimpleDraweeView) rootView.findViewById(R.id.picture);
        rootView.findViewById(R.id.share);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null && context instanceof PlayerControlCallback) {
                    ((PlayerControlCallback) context).showOrHideControl(false);
                }

                // The share screen opens whether or not the context implements
                // PlayerControlCallback.
                CaptureShareActivity.start(CaptureToastView.this.context, bitmapPath);

                if (context != null && context instanceof PlayerControlCallback) {
                    ((PlayerControlCallback) context).sendStatistics("player", "", "shotshare");
                }
            }
        });
    }

}
