package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * A star (cast member) of a video: id, name and icon, as the star info list gives them.
 */
public class StarInfo implements Serializable {

    private String id;
    private String name;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
