package com.iqiyi.passportsdk.config;

/**
 * 颜色主题类，存放 SDK 使用的全部颜色值
 */
public class ColorTheme {
    /**
     * Colors are ARGB or RGB hex strings. Eight-digit values put alpha first, so "#4D00CC36" is
     * the green 00CC36 at alpha 0x4D.
     */
    public String colorWhite = "#FFFFFFFF";

    /** #222222 */
    public String colorTextPrimary = "#222222";

    /** #666666 */
    public String colorTextSecondary = "#666666";

    /** #999999 */
    public String colorTextHint = "#999999";

    /** #00CC36 */
    public String colorGreen = "#00CC36";

    /** #e32024 */
    public String colorRed = "#e32024";

    /** #191919 */
    public String colorTextDark = "#191919";

    public String colorWhiteBackground = "#FFFFFFFF";

    /** #222222 */
    public String colorTextTitle = colorTextPrimary;

    public String colorWhiteAlt = "#FFFFFFFF";

    public String colorWhiteLight = "#ffffff";

    /** #e6e6e6 */
    public String colorGrayLight = "#e6e6e6";

    /** #222222 文字主色 */
    public String colorTextMain = "#222222";

    /** #16e05a 绿色亮 */
    public String colorGreenLight = "#16e05a";

    /** #16e09d 绿色深 */
    public String colorGreenDark = "#16e09d";

    /** #00CC36 绿色强调 */
    public String colorGreenAccent = "#00CC36";

    /** #4D00CC36 绿色半透明 */
    public String colorGreenTranslucent = "#4D00CC36";

    /** #1A000000 黑色淡（阴影） */
    public String colorShadowLight = "#1A000000";

    /** #FFFFFFFF 白色背景 */
    public String colorBackgroundWhite = "#FFFFFFFF";

    /** #FFFFFFFF 表面色 */
    public String colorSurface = "#FFFFFFFF";

    /** #FFFFFFFF 表面色替代 */
    public String colorSurfaceAlt = "#FFFFFFFF";

    /** #FFFFFFFF 面板色 */
    public String colorPanel = "#FFFFFFFF";

    /** #FFFFFFFF 分隔线色 */
    public String colorDivider = "#FFFFFFFF";

    /** #08000000 阴影色 */
    public String colorShadow = "#08000000";

    /** #00CC36 主色 */
    public String colorPrimary = colorGreenAccent;

    /** #4D00CC36 主色 */
    public String colorPrimaryTranslucent = colorGreenTranslucent;

    /** #00CC36 主题文字色 */
    public String colorOnPrimary = colorPrimary;

    /** #4D00CC36 */
    public String colorHighlight = colorGreenTranslucent;

    /** #999999 section headers of the area-code list */
    public String headerTextColor = colorTextHint;

    /** Loading spinner colour; empty keeps the view's own */
    public String loadingColor = "";

    /** #4D00CC36 */
    public String colorSelected = colorGreenTranslucent;

    /** #e6e6e6 灰 */
    public String colorGrayMedium = "#e6e6e6";

    /** #e3e3e3 灰 */
    public String colorGrayDivider = "#e3e3e3";

    /** #f1f1f1 灰色浅 */
    public String colorGrayLighter = "#f1f1f1";

    /** #f0f0f0 灰色背景 */
    public String colorGrayBackground = "#f0f0f0";

    /** #e6e6e6 */
    public String colorGrayBorder = "#e6e6e6";

    /** #00CC36 */
    public String colorSuccess = colorGreen;

    /** #e32024 */
    public String colorError = colorRed;

    /** #00CC36 */
    public String colorAccept = colorGreen;

    /** #999999 */
    public String colorHint = colorTextHint;

    /** #00CC36 */
    public String colorConfirm = colorGreen;

    /** #77F27E 淡绿色 */
    public String colorGreenPale = "#77F27E";

    /** #00CC36 */
    public String colorActionGreen = colorGreen;

    // Text and icons of the title bar's side actions.
    public String colorTitleBarAction = colorTextPrimary;

    // Title text when the title bar shows its alternate (non-default) type.
    public String colorTextTitleAlt = colorWhite;

    // Background of the level-4 divider line.
    public String colorGrayDark = "#d9d9d9";
}
