/*
 * Shows a bubble popup with a message, optionally an icon (small or big) and an optional
 * right-hand close or arrow icon. The Builder collects the settings, and create() copies them into
 * the popup's fields after construction. createContentView() reads those fields to choose a layout
 * and fill its views. adjustLayout() then shifts the big icon and the bubble by the arrow height
 * according to the bubble's orientation.
 */
package org.velreren.basecore.widget.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.R;

public class BubbleTips1 extends BubblePopupWindow {

    /**
     * Any mStyle value other than STYLE_SMALL_ICON or STYLE_BIG_ICON falls back to the plain text
     * layout in createContentView.
     */
    public static final int STYLE_TEXT = 0;
    public static final int STYLE_SMALL_ICON = 1;
    public static final int STYLE_BIG_ICON = 2;

    /**
     * An unrecognised right-icon value, such as 5, is not NONE, so the view is made visible, finds
     * no drawable and is then hidden again.
     */
    public static final int RIGHT_ICON_STYLE_NONE = 0;
    public static final int RIGHT_ICON_STYLE_CLOSE = 1;
    public static final int RIGHT_ICON_STYPE_ARROW = 2;

    private static final int BLUE_COLOR = 0xFF435570;
    private static final int TEXT_COLOR = 0XFFFFFFFF;

    protected TextView mTextView;
    protected ImageView mIconView;

    protected ImageView mRightIconView;
    protected CharSequence mMessage;
    protected int mStyle = 0;


    protected int mRightIconStyle = 0;

    /**
     * If both icon sources are set, the drawable wins and the URL is ignored.
     */
    protected Drawable mIconDrawable = null;
    protected String mIconUrl = "";

    public BubbleTips1(Context context) {
        super(context);
    }

    private boolean isIconStyle(){
        return mStyle == STYLE_BIG_ICON || mStyle == STYLE_SMALL_ICON;
    }

    /**
     * The layout, icon and right icon all depend on fields assigned in Builder.create(), so they
     * take effect only if this runs after those assignments.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View contentView;
        if (isIconStyle()) {
            if (mStyle == STYLE_BIG_ICON) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.stand_bubble_big_icon, null);
                // Only the big-icon layout shifts the popup 35 dp in the negative x direction; the
                // other layouts leave the x offset untouched.
                setXOffset(ViewDensityUtils.dpToPx(mContext, -35.0F));
            } else {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.stand_bubble_small_icon, null);
            }
            mIconView = contentView.findViewById(R.id.icon_img);
            // mIconUrl may be null when the builder never set it; TextUtils.isEmpty treats null
            // like an empty string, so no URI is parsed.
            if (mIconDrawable != null) {
                mIconView.setImageDrawable(mIconDrawable);
            } else if (!TextUtils.isEmpty(mIconUrl)) {
                mIconView.setImageURI(Uri.parse(mIconUrl));
            }
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.stand_bubble_text, null);
        }

        // All three layouts must contain bubble_view, bubble_text and bubble_close, because these
        // lookups run for every style.
        mBubbleView = contentView.findViewById(R.id.bubble_view);
        mBubbleView.setPaintColor(BLUE_COLOR);

        mTextView = contentView.findViewById(R.id.bubble_text);
        mTextView.setText(mMessage);
        mTextView.setTextColor(TEXT_COLOR);

        mRightIconView = contentView.findViewById(R.id.bubble_close);
        if (mRightIconStyle == RIGHT_ICON_STYLE_NONE) {
            mRightIconView.setVisibility(View.GONE);
        } else {
            mRightIconView.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            if (mRightIconStyle == RIGHT_ICON_STYLE_CLOSE) {
                drawable = mContext.getResources().getDrawable(R.drawable.common_icon_close_white);
            } else if (mRightIconStyle == RIGHT_ICON_STYPE_ARROW) {
                drawable = mContext.getResources().getDrawable(R.drawable.common_icon_arrow_grey);
            }
            // Reaching this branch with a null drawable means the style matched neither known
            // icon, so the view is hidden again.
            if (drawable != null) {
                // The drawable is mutated and wrapped, and the wrapped instance is tinted and set;
                // the tint matches the text color, white here.
                drawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTint(drawable, mTextView.getCurrentTextColor());
                mRightIconView.setImageDrawable(drawable);
            } else {
                mRightIconView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    /**
     * Returns null for STYLE_TEXT, because only the icon layouts assign mIconView.
     */
    public ImageView getIconView() {
        return mIconView;
    }

    protected boolean isBigStyle(){
        return mStyle == STYLE_BIG_ICON;
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Only the big style touches mIconView here, and only that style is guaranteed to have set
        // it in createContentView.
        if (isBigStyle()) {
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) mIconView.getLayoutParams();
            ViewGroup.MarginLayoutParams viewLayoutParams = (ViewGroup.MarginLayoutParams) mBubbleView.getLayoutParams();
            // orientation 3: the bubble arrow points down
            if (getBubbleOrientation() == 3) {
                // With an arrow height of 12 px, the icon gets a bottom margin of 12 and the
                // bubble gets -12. Any other orientation resets both margins to 0, so a previous
                // down-arrow adjustment does not linger.
                iconParams.bottomMargin = mBubbleView.getArrowHeight();
                viewLayoutParams.bottomMargin = -mBubbleView.getArrowHeight();
            } else {
                iconParams.bottomMargin = 0;
                viewLayoutParams.bottomMargin =0;
            }
            mIconView.setLayoutParams(iconParams);
            mBubbleView.setLayoutParams(viewLayoutParams);
        }
    }

    /**
     * Defaults give a text-only bubble with no right icon. Fields left unset stay null and are
     * copied as null into the popup.
     */
    public static class Builder{
        int style = STYLE_TEXT;
        int rightIconStyle = RIGHT_ICON_STYLE_NONE;
        Context context;
        String iconUrl;
        Drawable iconDrawable;
        CharSequence message;
        public Builder(Context context){
            this.context = context;
        }

        /**
         * The resource is resolved immediately with the builder's context, so a later call to
         * either setIconDrawable overload replaces it.
         */
        public Builder setIconDrawable(@DrawableRes int iconDrawable){
            this.iconDrawable = context.getResources().getDrawable(iconDrawable);
            return this;
        }

        public Builder setIconUrl(String iconUrl){
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setIconDrawable(Drawable iconDrawable){
            this.iconDrawable = iconDrawable;
            return this;
        }

        public Builder setMessage(@StringRes int message){
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(CharSequence message){
            this.message = message;
            return this;
        }

        public Builder setRightButtonStyle(int rightButtonStyle){
            this.rightIconStyle = rightButtonStyle;
            return this;
        }

        public Builder setStyle(int style){
            this.style = style;
            return this;
        }

        /**
         * A null iconUrl overwrites the popup's "" default; createContentView tolerates this
         * through TextUtils.isEmpty.
         */
        public BubbleTips1 create(){
            BubbleTips1 tips= createTips();
            tips.mMessage = message;
            tips.mRightIconStyle = rightIconStyle;
            tips.mIconDrawable = iconDrawable;
            tips.mIconUrl = iconUrl;
            tips.mStyle = style;
            return tips;
        }

        /**
         * Subclasses can override this to return their own BubbleTips1 type while reusing
         * create()'s field copying.
         */
        protected BubbleTips1 createTips(){
            return new BubbleTips1(context);
        }

    }

}
