/*
 * Player event, fixed at type 244, that carries an entity id, a type and a source for showing a
 * panel. It is filled through setters after construction.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

public class ShowQiguanPanelEvent extends PlayerEvent {

    private String mEntityId;
    private int mType;
    private int mSrc;

    /**
     * The fields start empty, with the id null and both ints 0, until the matching setters are
     * called.
     */
    public ShowQiguanPanelEvent() {
        super(244);
    }

    public String getEntityId() {
        return mEntityId;
    }

    public int getSrc() {
        return mSrc;
    }

    public int getType() {
        return mType;
    }

    public void setEntityId(String entityId) {
        this.mEntityId = entityId;
    }

    public void setSrc(int src) {
        this.mSrc = src;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
