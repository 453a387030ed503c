package com.iqiyi.commoncashier.model;

/**
 * The common cashier's theme: colours as hex strings ("#ff7e00") for the main and text colours,
 * the market tag, the top bar and its text, the banner; and the resource names of the loading,
 * success and back pictures. All start as null; ThemeConfigs fills its defaults.
 */
public class FragmentConfig {
    public String mainColor;
    public String textColor;
    public String marketColor;
    public String topBackColor;
    public String topTextColor;
    public String bannerBackColor;
    public String loadingPicName;
    public String successPicName;
    public String topBackPicName;
}
