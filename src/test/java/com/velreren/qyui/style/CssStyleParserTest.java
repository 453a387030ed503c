package com.velreren.qyui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velreren.qyui.style.css.FlexMinHeight;
import com.velreren.qyui.style.parser.CssStyleParser;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The style engine's CSS property parser: each property name finds its style class (flex names,
 * then prefixes, then exact names), the value is parsed into that style and loaded into the
 * style set; invalid values are reported and leave the set untouched.
 */
@RunWith(HostRunner.class)
public class CssStyleParserTest {

    private final CssStyleParser parser = new CssStyleParser();

    @Test
    public void propertiesAreParsedIntoTheStyleSet() {
        StyleSet set = new StyleSet("title");
        parser.parseWithTheme(null, set, "font-color", "#FF3366", null);
        parser.parseWithTheme(null, set, "margin", "4px 8px 12px 16px", null);
        parser.parseWithTheme(null, set, "grow", "1.5", null);
        parser.parseWithTheme(null, set, "border-radius", "6px", null);

        assertEquals(0xFFFF3366, (int) set.getFontColor().getAttribute());
        assertNotNull(set.getMargin());
        float density = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (8 * density), set.getMargin().getRight(), 1);
        assertEquals((int) (16 * density), set.getMargin().getLeft(), 1);
        assertEquals(1.5f, set.getFlexGrowStyle().getAttribute(), 0f);
        assertTrue(set.hasBackground());
    }

    @Test
    public void twoMarginValuesSetTopAndBottomThenRightAndLeft() {
        StyleSet set = new StyleSet("pair");
        parser.parseWithTheme(null, set, "margin", "4px 8px", null);

        float density = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (4 * density), set.getMargin().getBottom(), 1);
        assertEquals((int) (8 * density), set.getMargin().getLeft(), 1);
    }

    @Test
    public void flexNamesComeBeforePrefixes() {
        StyleSet set = new StyleSet("box");
        // "min_height" starts like "mi" (min-width) but the flex table takes it first
        assertTrue(parser.parse("min_height", "20px") instanceof FlexMinHeight);
        assertNull(set.getMinWidth());
    }

    @Test
    public void invalidAndUnknownValuesLeaveTheSetAlone() {
        StyleSet set = new StyleSet("bad");
        // a negative grow factor is invalid; a transparent font colour counts as unset
        parser.parseWithTheme(null, set, "grow", "-1", null);
        parser.parseWithTheme(null, set, "font-color", "#00000000", null);
        assertNull(parser.parseWithTheme(null, set, "unknown-prop", "1", null));
        assertNull(set.getFlexGrowStyle());
        assertNull(set.getFontColor());
    }

    @Test
    public void equalValuesShareOnePooledStyle() {
        assertSame(parser.parse("width", "30px"), parser.parse("width", "30px"));
    }
}
