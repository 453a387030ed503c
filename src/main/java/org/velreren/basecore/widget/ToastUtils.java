/*
 * Static helpers that build and show Android toasts in several styles. Plain text toasts go
 * through the NormalToast builder in makeText and makeTextByLocation. The layout-based toasts
 * funnel into doBaseToast, which inflates a layout, fills an optional text view, center image and
 * background, then positions and shows the toast. The baseToast entry points and
 * toastWithBigBackground check whether the calling thread has a Looper; when it has none, they
 * move the work to the main thread before touching views. newToast chooses the Toast instance used
 * by the paths that inflate their own views.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.app.ResourceUtils;
import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.toast.IToastRender;
import org.velreren.basecore.widget.toast.NormalToast;
import org.velreren.widget.toast.R;

/**
 * 吐丝工具类
 */
public class ToastUtils {

    /**
     * Static and process-wide, so a value assigned here is seen by every caller; it starts as
     * null.
     */
    public static IToastRender.ICssRender sGlobalRender = null;

    /**
     * 默认的吐丝位置垂直偏移量75dp
     */
    private static final int DEFAULT_Y_OFFSET = ViewDensityUtils.dpToPx(75.0F);

    /**
     * The gravity change is posted because getLineCount() only reflects the text after the
     * TextView has been laid out; a single line is centered and wrapped text is left-aligned.
     */
    private static void adjustTextGravity(final TextView tv) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLineCount() <= 1) {
                    tv.setGravity(Gravity.CENTER);
                } else {
                    tv.setGravity(Gravity.LEFT);
                }
            }
        });
    }

    /**
     * 在一个标准的吐丝样式上增加图片和其他view元素
     *
     * @param context          上下文环境
     * @param baseViewName     吐丝样式的布局资源名
     * @param centerImageName  中间图片显示view的id名
     * @param content          文本内容
     * @param contentResId     显示内容的view的id名
     * @param duration         吐丝时长 Short or Long
     * @param nGravity         显示位置
     * @param xOffset          水平偏移量
     * @param yOffset          垂直偏移量
     */
    @Deprecated
    public static void baseToast(final Context context, final String baseViewName, final int backGroundImageId,
                                 final int centerImageId, final String centerImageName, final Object content,
                                 final String contentResId, final int duration, final int nGravity,
                                 final int xOffset, final int yOffset) {
        // A Toast can only be created on a thread with a Looper, so a thread without one re-posts
        // the call to the main thread; a thread that has its own Looper, main or not, takes the
        // direct branch.
        if (Looper.myLooper() == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Names are resolved to ids here, so both branches hand doBaseToast the same
                    // int arguments the int overload of baseToast would pass.
                    doBaseToast(context, ResourceUtils.getLayoutResId(baseViewName), backGroundImageId, centerImageId,
                            ResourceUtils.getIdResId(centerImageName), content, ResourceUtils.getIdResId(contentResId), duration,
                            nGravity, xOffset, yOffset);
                }
            });
        } else {
            doBaseToast(context, ResourceUtils.getLayoutResId(baseViewName), backGroundImageId, centerImageId,
                    ResourceUtils.getIdResId(centerImageName), content, ResourceUtils.getIdResId(contentResId), duration,
                    nGravity, xOffset, yOffset);
        }
    }

    /**
     * 默认样式的吐丝
     */
    public static void defaultToast(Context context, String content) {
        // A null context shows nothing.
        if (null == context) {
            return;
        }
        makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    @Deprecated
    public static Toast defaultToastReturnInstance(Context context, String content, int duration, int gravity,
                                                   int xOffset, int yOffset) {
        // The toast is returned already shown, so the caller can keep a handle to it, for example
        // to cancel it.
        Toast toast = makeText(context, content, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }

    /**
     * Must run on a Looper thread because it creates a Toast and inflates views; baseToast
     * arranges that. An id of zero or below means that part is left out, which is how callers skip
     * the text view, the center image or the background.
     */
    private static void doBaseToast(Context context, int baseViewId, int backGroundImageId,
                                    int centerImageId, int centerImageViewId, Object content,
                                    int contentViewId, int duration, int nGravity, int xOffset,
                                    int yOffset) {
        if (context == null || content == null) {
            return;
        }
        // Both the toast and the inflater take the application context, so the passed context is
        // only used to reach it and the inflated layout does not pick up an Activity theme.
        Context appContext = context.getApplicationContext();
        Toast toast = newToast(appContext);
        LayoutInflater inflate = LayoutInflater.from(appContext);
        View view = inflate.inflate(baseViewId, null);
        String strContent = "";
        // The content type decides the path: a SpannableStringBuilder is set with its spans
        // intact, a String is copied to strContent, and any other type leaves the text view as
        // inflated.
        if (content instanceof SpannableStringBuilder) {
            if (contentViewId > 0) {
                TextView textView = (TextView) view.findViewById(contentViewId);
                textView.setText((SpannableStringBuilder) content);
            }
        } else if (content instanceof String) {
            strContent = (String) content;
        }

        // An empty String skips setText, so whatever text the layout defines stays in place.
        if (contentViewId > 0 && !TextUtils.isEmpty(strContent)) {
            TextView textView = (TextView) view.findViewById(contentViewId);
            textView.setText(strContent);
        }

        if (centerImageId > 0 && centerImageViewId > 0) {
            // The drawable is set as the view's background, not as an image source, so it is
            // stretched to the view's bounds.
            view.findViewById(centerImageViewId).setBackgroundResource(centerImageId);
        }

        if (backGroundImageId > 0) {
            view.setBackgroundResource(backGroundImageId);
        }
        toast.setView(view);
        toast.setGravity(nGravity, xOffset, yOffset);
        toast.setDuration(duration);
        toast.show();
    }

    private static void doToastWithBigBackground(Context context, String tipStr) {
        // The layout root itself is cast to TextView, so the named layout must have a TextView as
        // its root.
        View inflate = View.inflate(context.getApplicationContext(),
                ResourceUtils.getLayoutResId("phone_custom_view_toast_big_bg"), null);
        TextView textView = ((TextView) inflate);
        textView.setText(tipStr);
        // The toast is built from the passed context, while inflation above uses the application
        // context.
        Toast toast = newToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }

    /**
     * Returns an unshown Toast built by NormalToast; callers such as defaultToast call show()
     * themselves.
     */
    public static Toast makeText(Context context, CharSequence content, int duration) {
        return new NormalToast(context).setText(content).setDuration(duration).create();
    }

    /**
     * @deprecated {@link #makeTextByLocation}
     */
    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence content, int duration, int location) {
        return makeTextByLocation(context, content, duration, location);
    }

    /**
     * Same chain as makeText, with location handed to the NormalToast builder unchanged.
     */
    public static Toast makeTextByLocation(Context context, CharSequence content, int duration, int location) {
        return new NormalToast(context).setText(content).setDuration(duration).setLocation(location).create();
    }

    public static Toast newToast(Context context) {
        // 7.1 (API 25) 上使用 NougatToast
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            // Callers receive the declared Toast type either way, so the choice made here stays
            // hidden from them.
            return new NougatToast(context);
        }
        return new Toast(context);
    }

    public static void toastCustomView(Context context, int duration) {
        // -1 and an empty text leave out the center image and the text, so only the template is shown.
        toastCustomView(context, -1, "", duration);
    }

    public static void toastCustomViewVipDownload(Context context, int xOffset, int yOffset) {
        // Every image and text id is 0 and the content is an empty string, so doBaseToast only
        // shows the inflated layout at the bottom, shifted by the given offsets.
        baseToast(context, R.layout.qiyi_sdk_player_model_download_vip_toast_layout, 0, 0, 0, "", 0, Toast.LENGTH_SHORT, Gravity.BOTTOM, xOffset, yOffset);
    }

    public static void toastWithBigBackground(Context context, int stringResId) {
        // The string is resolved on the calling thread, before the String overload checks for a
        // Looper.
        toastWithBigBackground(context, context.getString(stringResId));
    }

    public static void defaultToast(Context context, @StringRes int resId) {
        if (null == context) {
            return;
        }
        // getText, unlike getString, keeps any styling in the string resource.
        defaultToast(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 在指定位置显示吐丝
     *
     * @deprecated {@link #makeTextByLocation}
     */
    @Deprecated
    public static Toast makeTextByLoaction(Context context, CharSequence content,
                                           int duration, int location, int yOffset) {
        return makeTextByLocation(context, content, duration, location, yOffset);
    }

    @Deprecated
    public static Toast makeTextByLocation(Context context, CharSequence content,
                                           int duration, int location, int yOffset) {
        // Unlike the four-argument version, this overload inflates toast_tips_default itself and
        // returns the toast without showing it.
        Toast toast = newToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(content);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(location, 0, yOffset - view.getHeight() / 2);
        // Called after setText so that the posted check sees the final text once the view is laid
        // out.
        adjustTextGravity(message);
        return toast;
    }

    public static void defaultToast(Context context, int resId, int duration) {
        if (null == context) {
            return;
        }
        defaultToast(context, context.getText(resId), duration);

    }

    /**
     * 在一个标准的吐丝样式上增加图片和其他view元素
     *
     * @param context           上下文环境
     * @param baseViewName      吐丝样式的布局资源ID
     * @param backGroundImageId 背景图片资源ID
     * @param centerImageId     中间图片id
     * @param centerImageName   中间图片显示view的id
     * @param content           文本内容
     * @param contentResId      显示内容的view的id
     * @param duration          吐丝时长 Short or Long
     * @param nGravity          显示位置
     * @param xOffset           水平偏移量
     * @param yOffset           垂直偏移量
     */
    public static void baseToast(final Context context, final int baseViewName, final int backGroundImageId,
            final int centerImageId, final int centerImageName, final Object content,
            final int contentResId, final int duration, final int nGravity,
            final int xOffset, final int yOffset) {
        // Same thread handling as the name-based overload above, but the ids arrive already
        // resolved.
        if (Looper.myLooper() == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doBaseToast(context, baseViewName, backGroundImageId,
                            centerImageId, centerImageName, content,
                            contentResId, duration, nGravity,
                            xOffset, yOffset);
                }
            });
        } else {
            doBaseToast(context, baseViewName, backGroundImageId,
                    centerImageId, centerImageName, content,
                    contentResId, duration, nGravity,
                    xOffset, yOffset);
        }
    }

    public static void defaultToast(Context context, CharSequence content, int duration) {
        makeText(context, content, duration).show();
    }

    public static void toastCustomView(Context context, int centerImageId, String center_text, int duration) {
        // A null center_text makes the content null, so doBaseToast returns and nothing is shown;
        // an empty string shows the template without text, and a non-positive centerImageId skips
        // the image.
        baseToast(context, R.layout.phone_custom_view_toast_template, 0, centerImageId,
                R.id.phone_custom_toast_img, center_text, R.id.phone_custom_toast_text, duration, Gravity.CENTER, 0, 0);
    }

    public static void toastWithBigBackground(final Context context, final String tipStr) {
        // Off a Looper thread the toast appears only when the context is an Activity, through
        // runOnUiThread; any other context makes the call do nothing.
        if (Looper.myLooper() == null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doToastWithBigBackground(context, tipStr);
                    }
                });
            }
        } else {
            doToastWithBigBackground(context, tipStr);
        }

    }

    public static void defaultToast(Context context, CharSequence content, int duration,
            int gravity, int xOffset, int yOffset) {
        // A String or other CharSequence selects this overload over the Object one below because
        // CharSequence is more specific, so such text goes through NormalToast rather than
        // baseToast.
        Toast toast = makeText(context, content, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static Toast makeText(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static void defaultToast(Context context, Object content, int duration, int nGravity, int xOffset,
            int yOffset) {
        // Reached when the content's static type is Object; doBaseToast then displays a
        // SpannableStringBuilder or a String and leaves the text view as inflated for anything
        // else.
        baseToast(context, R.layout.toast_tips_default, 0, 0, 0, content, R.id.message, duration, nGravity, xOffset, yOffset);
    }

    public static void defaultToast(Context context, Object content, int duration, String baseToastId, String messageViewId) {
        // The layout and view ids are given by name and resolved through the deprecated baseToast;
        // the toast sits at bottom center, DEFAULT_Y_OFFSET above the bottom edge.
        baseToast(context, baseToastId, 0, 0, "",
                content, messageViewId, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                DEFAULT_Y_OFFSET);
    }

}
