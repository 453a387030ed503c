/*
 * Reloads a captcha image into three views of a code entry: a refresh icon, the code image and a
 * retry text. The refresh icon is animated and all three views stop taking clicks while the image
 * loads by URL. Each listener callback stops the animation and restores clicks. On success it
 * shows the bitmap; on failure it shows a toast and the retry text.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.toast.ToastHelper;

public class CaptchaRefresher {

    private static void setViewsClickable(boolean clickable, ImageView refreshImage, ImageView codeImage,  TextView refreshText) {
        refreshImage.setClickable(clickable);
        codeImage.setClickable(clickable);
        refreshText.setClickable(clickable);
    }

    /**
     * The animation and click lock come first, so the views can't be tapped again until a listener
     * callback releases them.
     */
    public static void refreshCaptcha(Context context, ImageView refreshImage, ImageView codeImage, TextView refreshText, String url) {
        startRefreshAnimation(context, refreshImage, codeImage, refreshText);
        // Loads with no target view and principalContentFirst set, so the listener places the
        // bitmap itself.
        ImageLoaderManager.loadUrlWithOptions(context, url, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onSuccessResponse(Bitmap response, String url) {
                refreshImage.clearAnimation();
                setViewsClickable(true, refreshImage, codeImage, refreshText);
                // A null bitmap is handled the same way as an error: toast, retry text shown,
                // image hidden.
                if (response == null) {
                    ToastHelper.showToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                    refreshText.setVisibility(View.VISIBLE);
                    codeImage.setVisibility(View.GONE);
                } else {
                    refreshText.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                    codeImage.setImageBitmap(response);
                }
            }

            @Override
            public void onErrorResponse(int errorCode) {
                ToastHelper.showToast(context, context.getString(R.string.p_pay_sms_getcode_error));
                refreshImage.clearAnimation();
                setViewsClickable(true, refreshImage, codeImage, refreshText);
                refreshText.setVisibility(View.VISIBLE);
                codeImage.setVisibility(View.GONE);
            }
        }, true);
    }

    private static void startRefreshAnimation(Context context, ImageView refreshImage, ImageView codeImage, TextView refreshText) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.vcode_refresh_anim);
        // A linear interpolator makes the animation run at a constant rate.
        anim.setInterpolator(new LinearInterpolator());
        refreshImage.setAnimation(anim);
        refreshImage.startAnimation(anim);
        setViewsClickable(false, refreshImage, codeImage, refreshText);
    }
}
