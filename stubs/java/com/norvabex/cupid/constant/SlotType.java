/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.constant;

public enum SlotType {
    SLOT_TYPE_PAGE(0), SLOT_TYPE_PRE_ROLL(1), SLOT_TYPE_MID_ROLL(2), SLOT_TYPE_POST_ROLL(3), SLOT_TYPE_PAUSE(4), SLOT_TYPE_OVERLAY(5), SLOT_TYPE_CORNER(6), SLOT_TYPE_MARK(7), SLOT_TYPE_TOOLBAR(8), SLOT_TYPE_VIEWPOINT(9), SLOT_TYPE_BRIEF_ROLL(10), SLOT_TYPE_COMMON_OVERLAY(11), SLOT_TYPE_COMMON_OVERLAY_INNER(12), SLOT_TYPE_CACHE_BANNER(13), SLOT_TYPE_WHOLE_CORNER(14), SLOT_TYPE_BARRAGE(15);

    private final int value;

    SlotType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
