/*
 * Tests ThemeParser on a CssModel built from plain maps. The model has a name and version, two
 * global providers ("light" and "dark") that each define $primary, and css classes whose values
 * either name $primary or give a literal. The tests check that a code other than 0 is refused, and
 * that a class read through getStyleSet takes its colour from the current provider. Switching the
 * StyleProviderManager to "dark" changes the colour of a style set that was already fetched. They
 * also check that several class names merge, and that the bold weight for the build's manufacturer
 * is found under a Turkish default locale.
 */
package com.velreren.qyui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.qyui.style.parser.ThemeParser;
import com.velreren.qyui.style.render.provider.StyleProviderManager;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.Theme;

import host.HostRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;

/**
 * A theme as the style engine loads one: global style providers (light and dark) and css classes
 * whose values may name a provider style ("$name"). Classes are parsed when first asked for, and a
 * change of the current provider reaches the styles that name it.
 */
@RunWith(HostRunner.class)
public class ThemeParserTest {

    /**
     * Takes alternating keys and values; each key must be a String. For example, map("a", 1, "b",
     * 2) gives {a=1, b=2}.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Builds the same theme data each time; only the result code varies. setUp-free tests call it
     * fresh, so changes one test makes to the maps do not leak into another.
     */
    private CssModel model(int code) {
        CssModel model = new CssModel();
        model.setCode(code);
        Map<String, Object> data = map(
                "name", "comic",
                "version", "3",
                "globalCsses", map(
                        "light", map("$primary", "color:#FF0000"),
                        "dark", map("$primary", "color:#00FF00")),
                "csses", map(
                        "title", map("value", map("font-color", "$primary", "padding", "2px")),
                        "badge", map("value", map("background-color", "#0000FF"))));
        // The raw Map cast hands the generic map to setData as it stands.
        model.setData((Map) data);
        return model;
    }

    @Test
    public void themeClassesFollowTheCurrentProvider() {
        Theme theme = new Theme();
        StyleProviderManager manager = new StyleProviderManager();
        theme.setStyleProviderManager(manager);

        assertTrue(new ThemeParser().parseTheme(theme, model(0)));
        assertEquals("comic", theme.getName());
        assertEquals("3", theme.getVersion());

        // The second argument is null because no inline values are given. title's font-color
        // "$primary" resolves to the light provider, giving 0xFFFF0000.
        StyleSet title = theme.getStyleSet("title", null);
        assertEquals(0xFFFF0000, (int) title.getFontColor().getAttribute());
        assertTrue(title.getPadding() != null);
        StyleSet badge = theme.getStyleSet("badge", null);
        assertEquals(0xFF0000FF, (int) badge.getBackgroundColor().getAttribute());
        assertTrue(badge.hasBackground());

        // No getStyleSet call is made again: the same title object now reports the dark colour
        // 0xFF00FF00.
        manager.setCurrentStyleProvider("dark");
        assertEquals(0xFF00FF00, (int) title.getFontColor().getAttribute());
        // a literal colour names no provider and stays
        assertEquals(0xFF0000FF, (int) badge.getBackgroundColor().getAttribute());
    }

    @Test
    public void aProviderNameWithATrailingSpaceFollowsTheCurrentProvider() {
        Theme theme = new Theme();
        StyleProviderManager manager = new StyleProviderManager();
        theme.setStyleProviderManager(manager);
        CssModel model = model(0);
        ((Map<String, Object>) model.getData().get("csses")).put("note", map("value", map("font-color", "$primary ")));
        assertTrue(new ThemeParser().parseTheme(theme, model));

        StyleSet note = theme.getStyleSet("note", null);
        assertEquals(0xFFFF0000, (int) note.getFontColor().getAttribute());
        manager.setCurrentStyleProvider("dark");
        assertEquals(0xFF00FF00, (int) note.getFontColor().getAttribute());
    }

    @Test
    public void theMakersBoldFontWeightIsFoundUnderAnyLocale() {
        Locale saved = Locale.getDefault();
        // Under the Turkish locale, 'i' upper-cases to a dotted capital İ. A locale-dependent case
        // change of the manufacturer name would therefore miss the upper-case key in the font map.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ShadowBuild.setManufacturer("Xiaomi");
            // Resetting the static bold weight to 0 means the 600 checked below can only come from
            // this parse.
            Theme.setBoldFontWeight(0);
            CssModel model = model(0);
            model.getData().put("other", map("font", map("XIAOMI", "weight: 600")));
            Theme theme = new Theme();
            theme.setStyleProviderManager(new StyleProviderManager());

            assertTrue(new ThemeParser().parseTheme(theme, model));
            assertEquals(600, Theme.boldWeight());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aThemeWithAnErrorCodeIsRefused() {
        Theme theme = new Theme();
        theme.setStyleProviderManager(new StyleProviderManager());
        // Code 1 makes parseTheme return false.
        assertFalse(new ThemeParser().parseTheme(theme, model(1)));
    }

    @Test
    public void severalClassesAndInlineValuesMerge() {
        Theme theme = new Theme();
        theme.setStyleProviderManager(new StyleProviderManager());
        new ThemeParser().parseTheme(theme, model(0));
        // classes merge left to right; inline entries override them all
        StyleSet both = theme.getStyleSet("title badge", map("background-color", "#112233"));
        assertTrue(both.getPadding() != null);
        // The inline #112233 replaces badge's #0000FF, while title's padding still comes through
        // the merge.
        assertEquals(0xFF112233, (int) both.getBackgroundColor().getAttribute());
    }
}
