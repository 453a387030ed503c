/*
 * A serializable bean whose four fields are set and read as they are, with no checks. The
 * snake_case field names carry over into the accessors, so the flag is read through
 * isIs_enabled_interaction. A new instance holds null strings, type 0 and interaction disabled
 * until its setters run.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;

/**
 * An in-site interactive video (vplay "operationVideoInfo"): its script url, interaction type
 * (-1 when absent), whether interaction is enabled, and its image.
 */
public class InteractVideoInfo implements Serializable {
    private String interaction_script_url;
    private int interaction_type;
    /**
     * False by default, so an instance that was never given a value reports interaction as
     * disabled.
     */
    private boolean is_enabled_interaction;
    private String interImg;

    public String getInteraction_script_url() {
        return interaction_script_url;
    }

    public void setInteraction_script_url(String interaction_script_url) {
        this.interaction_script_url = interaction_script_url;
    }

    public int getInteraction_type() {
        return interaction_type;
    }

    public void setInteraction_type(int interaction_type) {
        this.interaction_type = interaction_type;
    }

    public boolean isIs_enabled_interaction() {
        return is_enabled_interaction;
    }

    public void setIs_enabled_interaction(boolean is_enabled_interaction) {
        this.is_enabled_interaction = is_enabled_interaction;
    }

    public String getInterImg() {
        return interImg;
    }

    public void setInterImg(String interImg) {
        this.interImg = interImg;
    }

    @Override
    public String toString() {
        // Prints all four fields in declaration order; a null string is printed as null.
        return "InteractVideoInfo{" + "interaction_script_url=" + interaction_script_url + ", " + "interaction_type=" + interaction_type + ", " + "is_enabled_interaction=" + is_enabled_interaction + ", " + "interImg=" + interImg + "}";
    }
}
