/*
 * Holds one skin's looked-up resources: color strings, drawables and color state lists, each keyed
 * by resource name, plus the skin's type and scope. Subclasses fill the maps in load and then
 * report back through the callback. Views read values through the getters. compareTo orders skins
 * by type so that a PriorityQueue hands out the skin with the lowest type ordinal first.
 */
package com.iqiyi.acg.runtime.skin.core;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SkinBase implements SkinLoadable ,Comparable<SkinBase> {
    /**
     * Public and concurrent, so loader callbacks can fill it from another thread while readers
     * look values up.
     */
    public Map<String, String> colorStrings = new ConcurrentHashMap<>(8);
    public Map<String, Drawable> drawables = new ConcurrentHashMap<>(8);
    protected Map<String, ColorStateList> colorStateLists = new ConcurrentHashMap<>(4);
    protected SkinType skinType;
    protected SkinScope skinScope;

    public SkinBase(SkinType skinType, SkinScope skinScope) {
        this.skinType = skinType;
        this.skinScope = skinScope;
    }

    public SkinScope getScope() {
        return skinScope;
    }

    public SkinType getType() {
        return skinType;
    }

    public Drawable getDrawable(@NonNull String key) {
        return drawables.get(key);
    }

    public String getColor(@NonNull String key) {
        String color = colorStrings.get(key);
        // Adds a missing leading hash: "ff8800" becomes "#ff8800", "#ff8800" is returned
        // unchanged, and null or empty is returned as is.
        return !TextUtils.isEmpty(color) && !color.startsWith("#") ?
                "#" + color : color;
    }

    public ColorStateList getColorStateList(@NonNull String key) {
        return colorStateLists.get(key);
    }

    @Override
    public int compareTo(@NonNull SkinBase o) {
        // A skin with a null type sorts after every typed skin, and two untyped skins count as
        // equal.
        if (skinType == null || o.getType() == null) {
            if (skinType != null) {
                return -1;
            } else if (o.getType() != null) {
                return 1;
            } else {
                return 0;
            }
        }
        // Lower ordinal sorts first, so it sits at the head of a PriorityQueue.
        return skinType.ordinal() - o.getType().ordinal();
    }

    public boolean isValid() {
        return true;
    }
}
