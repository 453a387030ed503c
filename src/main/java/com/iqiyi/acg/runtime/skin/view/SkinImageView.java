/*
 * Swaps an image view's drawable between a theme skin drawable and a default drawable. The skin
 * key and default drawable are read from XML attributes in every constructor or set later through
 * the two setters, and apply picks between them by skin type. Operation and unknown skin types
 * change nothing.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

public class SkinImageView extends AppCompatImageView implements SkinApplier {

    private Drawable defaultSrc;

    private String themeSkinSrcKey;

    public SkinImageView(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Attributes absent from XML leave the key and the drawable null, which makes the matching
        // apply branch do nothing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView);

        themeSkinSrcKey = typedArray.getString(R.styleable.SkinImageView_themeSkinSrcKey);
        defaultSrc = typedArray.getDrawable(R.styleable.SkinImageView_defaultSrc);

        typedArray.recycle();
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return;
        }
        switch (baseBean.getType()) {
            case TYPE_THEME:
                applyThemeSrc(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultSrc();
                break;
            case TYPE_OPERATION:
            default:
                //do nothing.
                break;
        }
    }

    private void applyThemeSrc(@NonNull SkinBase themeSkinBean) {
        // An empty key, or a key the skin does not resolve, keeps the current image.
        if (!TextUtils.isEmpty(themeSkinSrcKey)) {
            Drawable drawable = themeSkinBean.getDrawable(themeSkinSrcKey);
            if (drawable != null) {
                setImageDrawable(drawable);
            }
        }
    }

    private void applyDefaultSrc() {
        // Without a default drawable the image from the last theme stays on screen.
        if (defaultSrc != null) {
            setImageDrawable(defaultSrc);
        }
    }

    /**
     * Both setters only store the value; the new key or drawable takes effect on the next apply
     * call.
     */
    public void setDefaultSrc(Drawable defaultSrc) {
        this.defaultSrc = defaultSrc;
    }

    public void setThemeSkinSrcKey(String themeSkinSrcKey) {
        this.themeSkinSrcKey = themeSkinSrcKey;
    }
}
