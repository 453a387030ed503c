package com.iqiyi.vipcashier.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.util.CommonUtils;

/**
 * Helpers of the VIP cashier's cards: a card's picture as its background.
 */
public class CashierUtils {

    /** Loads url and puts the picture behind view; an empty url or a failed load leaves it as it is. */
    public static void loadBackground(final Context context, final View view, String url) {
        if (context == null || view == null || CommonUtils.isEmpty(url)) {
            return;
        }
        ImageLoaderManager.loadUrl(context, url, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String saveKey) {
                if (bitmap != null) {
                    view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(int errCode) {
            }
        });
    }
}
