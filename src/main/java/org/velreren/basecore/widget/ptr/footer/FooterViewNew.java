/*
 * FooterView variant that computes its height from the context on each call instead of reading
 * mHeight, and resets the hint color after the base layout. One constructor then replaces that
 * color with a color the caller passes in.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.velreren.baselib.utils.display.ViewDensityUtils;

public class FooterViewNew extends FooterView {

    public FooterViewNew(Context context) {
        super(context);
    }

    public FooterViewNew(Context context, @ColorInt int textColor) {
        super(context);
        // This runs after super(context) returns, so it replaces the color that initView set.
        if(mHintText != null){
            mHintText.setTextColor(textColor);
        }
    }

    public FooterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FooterViewNew(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public int getFooterHeight() {
        // The base constructor reaches this through initView, so it uses getContext(), which the
        // View constructor has already set, rather than any field of this class.
        return ViewDensityUtils.dpToPx(getContext(),53.0F);
    }

    @Override
    protected void initView(Context context) {
        // The hint color is set again after the base layout.
        super.initView(context);

        if(mHintText != null){
            mHintText.setTextColor(0xff969696);
        }
    }
}
