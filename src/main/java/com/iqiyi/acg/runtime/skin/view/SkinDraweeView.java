/*
 * Switches a drawee image between a skin drawable and a default drawable when a skin is applied.
 * Both the skin image key and the default drawable are read from XML attributes in
 * inflateHierarchy. A theme skin looks the key up in the skin, a default skin restores the XML
 * default, and other skin types leave the image as it is.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 皮肤控制的DraweeView，分两种情况：
 * 1、皮肤模式为ThemeSkin，则加载皮肤资源；
 * 2、皮肤模式为DefaultSkin，则加载默认图片
 */

public class SkinDraweeView extends QiyiDraweeView implements SkinApplier {
    private String skinImageKey;
    private Drawable defaultDrawable;

    public SkinDraweeView(Context context) {
        super(context);
    }

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyThemeImage(@NonNull SkinBase themeSkinBean) {
        //皮肤相关的图片
        if (!TextUtils.isEmpty(skinImageKey)) {
            // A key the skin cannot resolve keeps the current image rather than clearing it.
            Drawable skinDrawable = themeSkinBean.getDrawable(skinImageKey);
            if (skinDrawable != null) {
                setImageDrawable(skinDrawable);
            }
        }
    }

    private void applyDefaultSkin() {
        // With no defaultImage attribute the image stays whatever was last set, for example the
        // previous theme's drawable.
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
    }

    @Override
    public void apply(SkinBase baseBean) {
        if (baseBean == null) {
            return;
        }
        switch (baseBean.getType()) {
            case TYPE_THEME:
                applyThemeImage(baseBean);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            case TYPE_OPERATION:
            default:
                //do nothing
                break;
        }
    }

    @Override
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        super.inflateHierarchy(context, attrs);
        // Read after super.inflateHierarchy; a missing attribute leaves the key or drawable null,
        // which turns the matching apply branch into a no-op.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        skinImageKey = array.getString(R.styleable.SkinDraweeView_skinImage);
        defaultDrawable = array.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        array.recycle();
    }
}
