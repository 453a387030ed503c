/*
 * Event that carries a panel type and a JSON string for opening an achievement panel. The caller
 * passes the event type to the constructor, and both fields stay null until their setters run.
 */
package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.player.model.PlayerEvent;

public class OpenAchievementPanelEvent extends PlayerEvent {

    private String jsonStr;
    private String panelType;



    public OpenAchievementPanelEvent(int eventType) {
        super(eventType);
    }


    public String getJsonStr() {
        return jsonStr;
    }

    public String getPanelType() {
        return panelType;
    }



    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }
}
