/*
 * Full-screen share picker that shows a captured image and returns the chosen share target to the
 * activity that launched it. start opens it for a result under request code 10002 with no
 * transition. onCreate reads the path back from the same extra key and shows the picture. A share
 * button returns a type string and the image path under result code 10002. Cancel finishes without
 * setting a result.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;

public class CaptureShareActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    String imagePath;

    SimpleDraweeView pictureView;
    View        cancelView, wechatView, wechatZoneView, weiboView, qqView, qqZoneView;

    /**
     * A null or empty path launches nothing. The context is cast to Activity, so it must be one.
     */
    public static void start(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Intent intent = new Intent(context, CaptureShareActivity.class);
        // onCreate reads the path back from this key.
        intent.putExtra("CAPTURE_IMAGE_PATH", imagePath);
        ((Activity)context).startActivityForResult(intent, 10002);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar, immersive full screen and no swipe-back gesture, so the picture
        // fills the screen.
        ScreenUtils.setStatusBarColor2(this, Color.TRANSPARENT, true, 0);
        ScreenUtils.setFullScreenImmersive(this);
        getSwipeBackLayout().setEnableGesture(false);

        imagePath = org.velreren.basecore.utils.IntentUtils.getStringExtra(getIntent(), "CAPTURE_IMAGE_PATH");
        setContentView(R.layout.activity_capture_share);
        pictureView = findViewById(R.id.picture);
        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        wechatView = findViewById(R.id.share_wx);
        wechatView.setOnClickListener(this);
        wechatZoneView = findViewById(R.id.share_wx_zone);
        wechatZoneView.setOnClickListener(this);
        weiboView = findViewById(R.id.share_wb);
        weiboView.setOnClickListener(this);
        qqView = findViewById(R.id.share_qq);
        qqView.setOnClickListener(this);
        qqZoneView = findViewById(R.id.share_qq_zone);
        qqZoneView.setOnClickListener(this);

        // The stored path string is passed straight to the drawee view as its image URI.
        pictureView.setImageURI(imagePath);
    }

    @Override
    protected void onPause() {
        // Turns off the exit animation, matching the zero transition in start.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // No setResult is called here, so the caller receives the default cancelled result.
        if (v == cancelView) {
            finish();
            return;
        }
        // Stays null if the click came from a view that is not one of the five buttons, and a
        // result is still returned.
        String shareType = null;
        if (v == wechatView) {
            shareType = "wechat";
        } else if (v == wechatZoneView) {
            shareType = "wechat_pyq";
        } else if (v == weiboView) {
            shareType = "sina";
        } else if (v == qqView) {
            shareType = "qq";
        } else if (v == qqZoneView) {
            shareType = "qqzone";
        }
        Intent intent = new Intent();
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("CAPTURE_SHARE_URL", imagePath);
        // The result code is the same number as the request code used in start.
        setResult(10002, intent);
        finish();
    }
}
