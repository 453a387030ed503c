/*
 * Static helpers for cashier views. They route a jump type to auto-renew, a webview or the router,
 * and set text on a TextView or hide it when the text is empty. They also check a collection for
 * emptiness, load a background image asynchronously, and place a panel just above its parent's top
 * once its height is known. No state is kept between calls.
 */
package com.iqiyi.vipcashier.retain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.registered.MarchRouter;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.StringUtils2;

import java.util.Collection;

public class PayViewUtils {


    /**
     * 处理跳转
     */
    public static void handleJump(Context context, String type, String url) {

        // "1" starts auto-renew with a null view, so no button is relabelled. "2" opens the url in
        // a webview, and "3" hands it to MarchRouter. A null or any other type shows a toast.
        if (TextUtils.equals(type, "1")) {
            PayNavigator.requestAutoRenew(null, context, url);

        } else if (TextUtils.equals(type, "2")) {
            com.iqiyi.basepay.payconfig.PayConfig.Builder payConfig = new com.iqiyi.basepay.payconfig.PayConfig.Builder();
            payConfig.setFromPage(url);
            BaseInfoUtils.toWebview(context, payConfig.build());

        } else if (TextUtils.equals(type, "3")) {
            MarchRouter.getInstance().handleRegisterUrl(context, url);

        } else {
            ToastHelper.showToast(context, "url illegal");
        }
    }

    /**
     * Returns false for null. If isEmpty throws, the exception is logged and the collection is
     * treated as empty.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        if (collection == null) {
            return false;
        } else {
            try {
                return !collection.isEmpty();
            } catch (Exception e) {
                LogUtil.logInfo("VipPayResultUtils", new Object[]{e});
                return false;
            }
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout. Non-empty text only sets the text and leaves
     * visibility unchanged, so a view hidden earlier stays hidden.
     */
    public static void setTextOrInvisible(String text, TextView textView) {
        if (textView != null) {
            if (!StringUtils2.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * GONE removes the view from the layout, so neighbouring views close up. The argument order is
     * the reverse of setTextOrInvisible.
     */
    public static void setTextOrGone(TextView textView, String text) {
        if (textView != null) {
            if (!StringUtils2.isEmpty(text)) {
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载图片
     */
    public static void loadBackgroundImage(Context context, final View view, final String imageUrl) {
        // The view changes only in the success callback, and only when a bitmap arrives; failures
        // are just logged.
        ImageLoaderManager.loadUrl(context, imageUrl, new AbstractImageLoader.ImageLoadListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    view.setBackgroundDrawable(drawable);
                }
            }

            @Override
            public void onErrorResponse(int error) {
                LogUtil.logInfo("VipPayResultUtils", "load image failed");
            }

        });
    }

    /**
     * 初始化时布局在屏幕外
     */
    public static void layoutPanelOffscreen(final LinearLayout linearLayout) {
        // The height is known only after layout, so the work is deferred to the first global
        // layout pass.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself first so it runs only once.
                        // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older
                        // versions use the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        int layoutHeight = linearLayout.getHeight();

                        // A negative top margin equal to the height puts the panel's bottom edge
                        // at its parent's top edge. For example, a height of 300 px gives a
                        // topMargin of -300, which places the panel fully out of view.
                        int offscreenHeight = 0 - layoutHeight;
                        // The cast requires the panel's parent to be a RelativeLayout; any other
                        // layout params throw ClassCastException.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                        layoutParams.topMargin = offscreenHeight;
                        layoutParams.addRule(RelativeLayout.RIGHT_OF);
                        // The width is fixed at 251 dp, converted to pixels for the device's
                        // density.
                        layoutParams.width = StringUtils2.dp2px(linearLayout.getContext(), 251.0F);
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    }
                }
        );
    }



}
