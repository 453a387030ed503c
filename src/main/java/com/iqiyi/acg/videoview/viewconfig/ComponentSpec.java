/*
 * Packs a UI type and a component bit set into one long: the top four bits (60 to 63) hold the
 * type and the low 60 bits hold the components. Portrait uses type 0 and landscape uses
 * Long.MIN_VALUE, which is only bit 63. So makeLandscapeComponentSpec(10) yields
 * 0x800000000000000A, and getType on it gives back Long.MIN_VALUE.
 */
package com.iqiyi.acg.videoview.viewconfig;

public class ComponentSpec {
    public static final int TYPE_SHIFT = 60;
    public static final long COMPONENT_MASK = (1L << TYPE_SHIFT) - 1;
    public static final long TYPE_MASK = ~COMPONENT_MASK;

    public final static long makeComponentSpec(long type, long component) {
        return (type & TYPE_MASK) | (component & COMPONENT_MASK);
    }

    public final static long makePortraitComponentSpec(long component) {
        return makeComponentSpec(0L, component);
    }

    public final static long makeLandscapeComponentSpec(long component) {
        return makeComponentSpec(Long.MIN_VALUE, component);
    }


    public final static long getComponent(long composeComponent){
        return composeComponent & COMPONENT_MASK;
    }

    public final static long getType(long composeComponent) {
        return composeComponent & TYPE_MASK;
    }
}
