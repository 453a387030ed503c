package com.iqiyi.basepay.util;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier's skin as its views read it: the colours and pictures of the VIP type's skin and of
 * the common skin (VipSkinHelper sets them from the skin data, light or dark), each with the
 * fixed values of its mode. A key the VIP skin lacks is looked up in the common skin, then in
 * PayConfig (colours and drawable ids the host set); a picture no skin names has no URL ("").
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final Map<String, String> vipColors = new HashMap<>();
    private final Map<String, String> vipUrls = new HashMap<>();
    private final Map<String, String> commonColors = new HashMap<>();
    private final Map<String, String> commonUrls = new HashMap<>();
    private final Map<String, String> fixedValues = new HashMap<>();
    private final Map<String, String> commonFixedValues = new HashMap<>();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    private ThemeManager() {
    }

    /** The VIP type's skin: its colours, the fixed values of its mode, its pictures. */
    public synchronized void setVipSkin(Map<String, String> colors, Map<String, String> fixed, Map<String, String> urls) {
        vipColors.clear();
        vipUrls.clear();
        fixedValues.clear();
        if (colors != null) {
            vipColors.putAll(colors);
        }
        if (urls != null) {
            vipUrls.putAll(urls);
        }
        if (fixed != null) {
            fixedValues.putAll(fixed);
        }
    }

    /** The skin every VIP type shares: its colours, the fixed values of its mode, its pictures. */
    public synchronized void setCommonSkin(Map<String, String> colors, Map<String, String> fixed, Map<String, String> urls) {
        commonColors.clear();
        commonUrls.clear();
        commonFixedValues.clear();
        if (colors != null) {
            commonColors.putAll(colors);
        }
        if (urls != null) {
            commonUrls.putAll(urls);
        }
        if (fixed != null) {
            commonFixedValues.putAll(fixed);
        }
    }

    public synchronized int getColor(String key) {
        Integer color = parse(vipColors.get(key));
        if (color == null) {
            color = parse(commonColors.get(key));
        }
        return color != null ? color : PayConfig.getInstance().getColor(key);
    }

    public int getSkinColor(String key) {
        return getColor(key);
    }

    public int getTextColor(String key) {
        return getColor(key);
    }

    public int getColorValue(String key) {
        return getColor(key);
    }

    /** A colour that does not change with the VIP type: the mode's fixed value, else the skin's. */
    public synchronized int getFixedColor(String key) {
        Integer color = parse(fixedValues.get(key));
        if (color == null) {
            color = parse(commonFixedValues.get(key));
        }
        return color != null ? color : getColor(key);
    }

    public synchronized String getImageUrl(String key) {
        String url = vipUrls.get(key);
        if (CommonUtils.isEmpty(url)) {
            url = commonUrls.get(key);
        }
        return url == null ? "" : url;
    }

    public String getUrl(String key) {
        return getImageUrl(key);
    }

    public String getThemedImageUrl(String key) {
        return getImageUrl(key);
    }

    public int getDrawableId(String key) {
        return PayConfig.getInstance().getDrawableId(key);
    }

    public int getDrawableResId(String key) {
        return getDrawableId(key);
    }

    public int getImageResId(String key) {
        return getDrawableId(key);
    }

    /** The drawable id of an icon key (0: none). */
    public int getIconDrawable(String key) {
        return getDrawableId(key);
    }

    private static Integer parse(String value) {
        if (CommonUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
