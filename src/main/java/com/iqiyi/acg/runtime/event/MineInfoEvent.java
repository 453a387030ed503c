package com.iqiyi.acg.runtime.event;

/**
 * The event that tells the mine tab (and the screens that show the same counts) that the user's
 * info changed: what changed (the type), the changed item and, for list rows, its position. Posted
 * on the default EventBus.
 */
public class MineInfoEvent extends EventMessage {

    public MineInfoEvent(int what) {
        super(what);
    }

    public MineInfoEvent(int what, Object obj) {
        super(what, obj);
    }

    public MineInfoEvent(int what, Object obj, int position) {
        super(what, obj, position);
    }

    public MineInfoEvent(int what, Object obj, String text) {
        super(what, obj);
        this.text = text;
    }

    public MineInfoEvent(int what, Object obj, String text, int position) {
        super(what, obj, text, position);
    }

    public MineInfoEvent(int what, Object obj, String text, String text2) {
        super(what, obj, text, text2);
    }
}
