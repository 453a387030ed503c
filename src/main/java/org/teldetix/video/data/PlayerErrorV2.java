/*
 * Holds the raw business, type and details of a player error, with a description and extra info.
 * buildKey joins the first three with dashes, the format PlayErrorMessageMgr splits when it looks
 * up messages.
 */
package org.teldetix.video.data;

import android.support.annotation.NonNull;

import com.norvabex.player.mctoplayer.MctoPlayerError;

public class PlayerErrorV2 {
    private String desc;
    private String details;
    private String extendInfo;
    private int business;
    private int type;

    /**
     * Marks the error with business -100. type stays 0 and details stays null, so buildKey gives
     * "-100-0-null".
     */
    public static PlayerErrorV2 createDefault() {
        PlayerErrorV2 error = new PlayerErrorV2();
        error.business = -100;
        return error;
    }

    public String buildKey() {
        // A null details field shows up as the text "null" in the key.
        return "" + business + "-" + type + "-" + details;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setExtendInfo(String extendInfo) {
    }

    public String toString() {
        return "PlayerErrorV2{business = " + this.business + ", type = '" + this.type + "', details = " + this.details + ", extend_info = '" + this.extendInfo + "', desc = '" + this.desc + '\'' + '}';
    }

    public PlayerErrorV2() {
    }

    /**
     * Copies the four raw fields, and desc stays null until setDesc is called.
     */
    public PlayerErrorV2(@NonNull MctoPlayerError mctoPlayerError) {
        this.business = mctoPlayerError.business;
        this.type = mctoPlayerError.type;
        this.details = mctoPlayerError.details;
        this.extendInfo = mctoPlayerError.extend_info;
    }
}
