package com.iqiyi.acg.runtime.skin.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

/**
 * A source of skin values (colours and drawables by key) of one type, for one scope.
 */
public interface SkinProvider {
    String getSkinColor(String key);

    ColorStateList getSkinColorStateList(String key);

    Drawable getSkinDrawable(String key);

    SkinScope getSkinScope();

    SkinType getSkinType();
}
