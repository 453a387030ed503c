/*
 * Immutable value pairing a share key with string and drawable resource ids; the ids are resolved
 * only when ShareItemViewHolder binds the item.
 */
package com.iqiyi.share.share;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class ShareItem {
    @StringRes
    private int titleRes;
    @DrawableRes
    private int iconRes;

    private String key;

    public ShareItem(String key, @StringRes int titleRes, @DrawableRes int iconRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public String getKey() {
        return key;
    }
}
