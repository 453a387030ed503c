package org.velreren.video.module.danmaku.external.model;

/**
 * A danmaku event that opens one of the danmaku panels (send, voice send); the action code names
 * the panel.
 */
public class DanmakuPanelEvent extends DanmakuEvent {

    public DanmakuPanelEvent(int action) {
        super(action);
    }
}
