/*
 * Looks up barrage styles by ARGB text colour from the shared BarrageStyleManager instance and
 * checks the text, stroke and gradient colours each style carries, plus the fallback for a colour
 * with no entry.
 */
package com.iqiyi.acg.videocomponent.barrage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velreren.danmaku.barrage.style.BarrageStyle;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The barrage layer's styles by text colour: each colour has its stroke, unknown ones read white on black. */
@RunWith(HostRunner.class)
public class BarrageStyleManagerTest {

    @Test
    public void colourPicksItsStrokeAndUnknownColoursFallBackToWhite() {
        BarrageStyleManager manager = BarrageStyleManager.getInstance();

        BarrageStyle yellow = manager.getStyle(0xFFFEF102);
        assertEquals(0xFFFEF102, yellow.getTextColor());
        assertEquals(0xFF333333, yellow.getStrokeColor());
        assertNull(yellow.getGradientColors());

        BarrageStyle gradient = manager.getStyle(0xFFFF6F6F);
        // This colour draws its text with a two-stop gradient, where the yellow style has none.
        assertArrayEquals(new int[] {0xFFF98C7D, 0xFFED5A5A}, gradient.getGradientColors());

        // Black text gets a light 0xFFF6F6F6 stroke, unlike the dark 0xFF333333 stroke of the
        // yellow style.
        BarrageStyle eyeCare = manager.getStyle(0xFF000000);
        assertEquals(0xFFF6F6F6, eyeCare.getStrokeColor());

        // A colour with no entry does not give null: it falls back to white text with a black
        // stroke.
        BarrageStyle unknown = manager.getStyle(0xFF123456);
        assertEquals(0xFFFFFFFF, unknown.getTextColor());
        assertEquals(0xFF000000, unknown.getStrokeColor());
    }
}
