/*
 * Builds and shows toasts that use the library's own layouts instead of the platform default view.
 * makeText and makeTextByLocation inflate a single message layout, set the text, duration and
 * position, and defer text alignment until the text view has laid out its lines; the defaultToast
 * overloads wrap makeText and show the result. baseToast takes caller-supplied layout, view and
 * resource ids and, when called from a thread without a looper, hands the work to the main thread.
 * Every toast comes from newToast, which picks a different Toast subclass on one SDK level.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.toast.R;

public class PlayerToastUtils
{
    /**
     * 75 dp converted to pixels once, when the class loads.
     */
    private static final int DEFAULT_Y_OFFSET = ViewDensityUtils.dpToPx(75.0F);

    public static Toast newToast(Context context)
    {
        // Only SDK 25 gets a NougatToast; every other level uses the plain Toast.
        return Build.VERSION.SDK_INT == 25 ? new NougatToast(context) : new Toast(context);
    }

    public static Toast makeTextByLocation(Context context, CharSequence text, int duration, int gravity, int dys) {
        Toast result = newToast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        View v = inflate
                .inflate(R.layout.toast_player_default, null);
        TextView tv = (TextView)v.findViewById(R.id.message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(duration);
        // The view has not been laid out at this point, so getHeight() is 0 and the y offset is
        // just dys.
        result.setGravity(gravity, 0, dys - v.getHeight() / 2);
        adjustTextGravity(tv);
        return result;
    }


    public static void defaultToast(Context context, @StringRes int rid)
    {
        if (context == null)
            return;
        // Duration 0 is Toast.LENGTH_SHORT.
        makeText(context, context.getText(rid), 0).show();
    }

    public static void defaultToast(Context context, String text)
    {
        if (context == null)
            return;
        makeText(context, text, 0).show();
    }

    public static void defaultToast(Context context, CharSequence text, int duration)
    {
        makeText(context, text, duration).show();
    }

    public static void defaultToast(Context context, CharSequence text, int duration, int gravity, int dxs, int dys)
    {
        Toast toast = makeText(context, text, duration);
        toast.setGravity(gravity, dxs, dys);
        toast.show();
    }

    public static void defaultToast(Context context, int rid, int duration)
    {
        if (context == null)
            return;
        makeText(context, context.getText(rid), duration).show();
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast result = newToast(context);
        LayoutInflater inflate = LayoutInflater.from(context);
        //noinspection ResourceType
        View v = inflate
                .inflate(R.layout.toast_player_default, null);
        TextView tv = (TextView)v.findViewById(R.id.message);
        tv.setText(text);
        result.setView(v);
        result.setDuration(duration);
        // Gravity 81 places the toast at the bottom, centered horizontally, raised by
        // DEFAULT_Y_OFFSET.
        result.setGravity(81, 0, DEFAULT_Y_OFFSET);
        adjustTextGravity(tv);
        return result;
    }

    public static void baseToast(final Context context, final int rootViewId, final int backGroundResId, final int imgResId, final int imgViewId, final Object text, final int textViewId, final int duration, final int gravity, final int dxs, final int dys)
    {
        // A thread with no looper posts the work to the main thread; any thread that has a looper,
        // not only the main one, shows the toast directly.
        if (Looper.myLooper() == null)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    PlayerToastUtils.doBaseToast(context, rootViewId, backGroundResId, imgResId, imgViewId, text, textViewId, duration, gravity, dxs, dys);
                }
            });
        } else
        {
            doBaseToast(context, rootViewId, backGroundResId, imgResId, imgViewId, text, textViewId, duration, gravity, dxs, dys);
        }
    }

    private static void doBaseToast(Context context, int rootViewId, int backGroundResId, int imgResId, int imgViewId, Object text, int textViewId, int duration, int gravity, int dxs, int dys)
    {
        if (context == null) {
            return;
        }
        if (text == null) {
            return;
        }

        Context ctx = context.getApplicationContext();
        Toast result = newToast(ctx);
        LayoutInflater inflate = LayoutInflater.from(ctx);
        //noinspection ResourceType
        View v = inflate
                .inflate(rootViewId, null);
        String contentText = "";
        // A SpannableStringBuilder is set as is, and a String is set only if it is non-empty; any
        // other type leaves the layout's own text. Ids and resources of 0 or less mean that part
        // is skipped.
        if ((text instanceof SpannableStringBuilder))
        {
            if (textViewId > 0)
            {
                TextView txt = (TextView)v.findViewById(textViewId);
                txt.setText((SpannableStringBuilder)text);
            }
        } else if ((text instanceof String)) {
            contentText = (String)text;
        }

        if ((textViewId > 0) && (!TextUtils.isEmpty(contentText)))
        {
            TextView txt = (TextView)v.findViewById(textViewId);
            txt.setText(contentText);
        }
        if (imgResId > 0)
        {
            if (imgViewId > 0)
            {
                View iv = v.findViewById(imgViewId);
                // The image is set as the view's background, so the view found by imgViewId need
                // not be an ImageView.
                iv.setBackgroundResource(imgResId);
            }
        }
        if (backGroundResId > 0)v.setBackgroundResource(backGroundResId);

        result.setView(v);
        result.setGravity(gravity, dxs, dys);
        result.setDuration(duration);
        result.show();
    }

    private static void adjustTextGravity(final TextView tv) {
        tv.post(new Runnable() {
            public void run() {
                // Posted so the line count reflects layout. Zero or one line is centered (gravity
                // 17), and more lines are left-aligned (gravity 3).
                int count = tv.getLineCount();
                if (count <= 1)
                    tv.setGravity(17);
                else
                    tv.setGravity(3);
            }
        });
    }
}
