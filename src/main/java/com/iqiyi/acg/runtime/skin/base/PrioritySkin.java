/*
 * A base skin that holds colour strings, drawables and colour state lists in concurrent maps keyed
 * by name, together with a type and a scope. Skins are ordered by the ordinal of their type:
 * sorting puts lower-ordinal types first and skins without a type last.
 */
package com.iqiyi.acg.runtime.skin.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PrioritySkin implements SkinProvider, Comparable<PrioritySkin>{
    protected Map<String, String> mColorMap = new ConcurrentHashMap<>(8);
    protected Map<String, Drawable> mDrawableMap = new ConcurrentHashMap<>(8);
    protected Map<String, ColorStateList> mColorStateList = new ConcurrentHashMap<>(4);
    protected SkinType mType;
    protected SkinScope mScope;

    public PrioritySkin(SkinType skinType, SkinScope skinScope) {
        this.mType = skinType;
        this.mScope = skinScope;
    }

    public String getSkinColor(@NonNull String key) {
        String color = mColorMap.get(key);
        // For example, "FF0000" becomes "#FF0000", "#fff" is returned unchanged, and null or empty
        // values come back as they are.
        if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
            color = '#' + color;
        }
        return color;
    }

    public ColorStateList getSkinColorStateList(@NonNull String key) {
        return mColorStateList.get(key);
    }

    public String getSkinConfigValue(@NonNull String key) {
        // This returns the raw string from the colour map, without the '#' prefix that
        // getSkinColor adds.
        return mColorMap.get(key);
    }

    public Drawable getSkinDrawable(@NonNull String key) {
        return mDrawableMap.get(key);
    }

    public SkinScope getSkinScope() {
        return mScope;
    }

    public SkinType getSkinType() {
        return mType;
    }

    @Override
    public int compareTo(@NonNull PrioritySkin prioritySkin) {
        if (mType != null && prioritySkin.getSkinType() != null) {
            // The ordinal difference is negative when this skin's type comes earlier in the enum.
            return mType.ordinal() - prioritySkin.getSkinType().ordinal();
        }

        // This skin has a type and the other does not, so this one sorts first.
        if (mType != null) {
            return -1;
        }

        return prioritySkin.getSkinType() == null ? 0 : 1;
    }

    /**
     * Always true here; subclasses may override it.
     */
    public boolean isEnable() {
        return true;
    }

}
