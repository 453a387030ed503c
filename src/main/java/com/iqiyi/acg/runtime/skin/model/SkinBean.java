/*
 * Gson-mapped skin description: version info (an app version string and an integer skin version),
 * a theme flag read from the JSON key statusbar_dark_theme, and color and image string maps keyed
 * by name.
 */
package com.iqiyi.acg.runtime.skin.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.Map;

public class SkinBean extends AcgSerializeBean{

    public static class InfoBean extends AcgSerializeBean{
        public String appVersion;
        public int skinVersion;
    }

    public static class Theme extends AcgSerializeBean{
        @SerializedName("statusbar_dark_theme")
        public boolean statusBarDarkTheme;
    }

    public InfoBean info;
    public Theme theme;
    public Map<String,String> colors;
    public Map<String,String> images;

}
