/*
 * Builds and shows a toast from a fixed template layout, holding either a message text with an
 * optional icon or a caller-supplied view placed in the template's container. Setters only record
 * state, and each create() call inflates a new view and Toast, then applies background, content,
 * styling, duration and position. Styling maps template view ids to style keys in cssSet and hands
 * each view to the per-instance renderer, or to the global one in ToastUtils when none is set.
 * show() builds on the calling thread and moves only the display to the main thread.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.widget.toast.R;

public class NormalToast implements IToastRender {
    public static final String CSS_BASE_TOAST_TEXT = "base_view_toast_1_text";
    /**
     * 75dp is converted to pixels once, when the class loads, and serves as the default lift above
     * the bottom edge.
     */
    private static final int DEFAULT_Y_OFFSET = ViewDensityUtils.dpToPx(75.0F);
    public static final int CONTAINER_ID = R.id.container;
    public static final int ICON_ID = R.id.icon;
    public static final int MESSAGE_ID = R.id.message;
    /**
     * Bound to the main looper so that show() can display toasts requested from background
     * threads.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private CharSequence mText;
    private Drawable mIconDrawable = null;
    @Nullable
    private View mCustomView = null;
    private Drawable mBgDrawable = null;
    private int duration = 0;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset = 0;
    private int yOffset = DEFAULT_Y_OFFSET;

    //render variables.
    private SparseArray<String> cssSet = new SparseArray<>();
    private ICssRender cssRender = null;
    private Toast mToast;
    private LinearLayout mContainer;
    private TextView mTextView;
    private ImageView mIconView;

    public NormalToast(Context context) {
        this.mContext = context;
        // Seeds the message view with the base text style, so text toasts are styled even if
        // addCss is never called.
        cssSet.put(MESSAGE_ID, CSS_BASE_TOAST_TEXT);
    }

    private static void adjustTextGravity(final TextView tv) {
        // Posted because the line count is only known after the text view has been laid out. A
        // one-line message is centred and a wrapped one is left-aligned.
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
     * The per-instance renderer wins over the global one. A null result means views keep the
     * template's own look.
     */
    private IToastRender.ICssRender getRender() {

        if (cssRender != null) {//peculiar render
            return cssRender;
        }

        if (ToastUtils.sGlobalRender != null) {//common render
            return ToastUtils.sGlobalRender;
        }

        //return null will only show origin style.
        return null;
    }

    private boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private void renderCss(@NonNull View view, String css) {
        IToastRender.ICssRender render = getRender();

        // Skipped when there is no renderer, no key, or the view is not VISIBLE, so an icon set to
        // GONE in create() is never styled.
        if (render != null && !TextUtils.isEmpty(css) && isViewVisible(view)) {
            render.renderCss(mContext, view, css);
        }
    }

    public NormalToast addCss(int id, String css) {
        cssSet.put(id, css);
        return this;
    }

    @Override
    public void applyCss() {
        // Each view is styled only when its field is set and a key is registered for its id. On a
        // first create with a custom view, the message and icon fields stay null and are skipped.
        if (mContainer != null && !TextUtils.isEmpty(cssSet.get(CONTAINER_ID))) {
            renderCss(mContainer, cssSet.get(CONTAINER_ID));
        }

        if (mTextView != null && !TextUtils.isEmpty(cssSet.get(MESSAGE_ID))) {
            renderCss(mTextView, cssSet.get(MESSAGE_ID));
        }

        if (mIconView != null && !TextUtils.isEmpty(cssSet.get(ICON_ID))) {
            renderCss(mIconView, cssSet.get(ICON_ID));
        }
    }

    public Toast create() {
        Toast toast = ToastUtils.newToast(mContext);
        mToast = toast;
        View view = LayoutInflater.from(mContext).inflate(R.layout.stand_toast_temp, null);
        mContainer = view.findViewById(R.id.container);

        if (mBgDrawable != null) {
            mContainer.setBackgroundDrawable(mBgDrawable);
        }

        // A custom view replaces all of the template's children. It is first detached from any
        // former parent, because a view can belong to only one parent at a time.
        if (mCustomView != null) {
            mContainer.removeAllViews();
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            mContainer.addView(mCustomView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mTextView = view.findViewById(R.id.message);
            mTextView.setText(mText);
            adjustTextGravity(mTextView);

            mIconView = (ImageView) view.findViewById(R.id.icon);
            if (mIconDrawable != null) {
                // Visibility is set before the applyCss call below, which relies on it to decide
                // whether to style the icon.
                mIconView.setVisibility(View.VISIBLE);
                mIconView.setImageDrawable(mIconDrawable);
            } else {
                mIconView.setVisibility(View.GONE);
            }
        }

        applyCss();
        toast.setView(view);
        // The default duration 0 equals Toast.LENGTH_SHORT. The default position is bottom-centre,
        // lifted by DEFAULT_Y_OFFSET.
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    public NormalToast setBackgroundDrawable(Drawable bgDrawable) {
        this.mBgDrawable = bgDrawable;
        return this;
    }

    @Override
    public void setCssRender(IToastRender.ICssRender render) {
        this.cssRender = render;
    }

    public NormalToast setCustomView(View view) {
        this.mCustomView = view;
        return this;
    }

    public NormalToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NormalToast setIconDrawable(Drawable iconDrawable) {
        this.mIconDrawable = iconDrawable;
        return this;
    }

    public NormalToast setIconRes(@DrawableRes int iconRes) {
        this.mIconDrawable = mContext.getResources().getDrawable(iconRes);
        return this;
    }

    /**
     * Changes only the gravity. The offsets keep their current values, by default 0 and
     * DEFAULT_Y_OFFSET.
     */
    public NormalToast setLocation(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public NormalToast setLocation(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public NormalToast setText(CharSequence text) {
        this.mText = text;
        return this;
    }

    public void show() {
        // Inflation and styling run on the calling thread, and only the show call moves to the
        // main thread. For example, a call from a worker thread is posted through sHandler.
        final Toast toast = create();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }
    }

}
