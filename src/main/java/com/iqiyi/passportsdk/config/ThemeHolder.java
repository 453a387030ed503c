/*
 * Holds one process-wide ColorTheme, created eagerly with default colours, which callers read
 * through getTheme and replace whole through setTheme.
 */
package com.iqiyi.passportsdk.config;

public class ThemeHolder {

    private static final ThemeHolder INSTANCE = new ThemeHolder();
    private ColorTheme theme;

    private ThemeHolder() {
        theme = new ColorTheme();
    }

    public static ThemeHolder getInstance() {
        return INSTANCE;
    }

    public ColorTheme getTheme() {
        return theme;
    }

    public void setTheme(ColorTheme theme) {
        this.theme = theme;
    }
}
