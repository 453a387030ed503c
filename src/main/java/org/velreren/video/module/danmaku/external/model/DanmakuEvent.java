package org.velreren.video.module.danmaku.external.model;

/**
 * An event the danmaku side posts to the player through the invoker; the action code tells the
 * kind, subclasses carry the data.
 */
public class DanmakuEvent {

    private int mAction;

    public DanmakuEvent() {
    }

    public DanmakuEvent(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }

    @Override
    public String toString() {
        return "DanmakuEvent{" +
                "mAction=" + mAction +
                '}';
    }
}
