package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * What the player keeps of the core's movie JSON: the source of the selected bit rate (its
 * "prType"), read by MovieJsonParser and reported with the play statistics.
 */
public class MovieJsonEntity {
    private String prType = "";

    public String getPrType() {
        return prType;
    }

    public void setPrType(String prType) {
        this.prType = prType;
    }

    @Override
    public String toString() {
        return "MovieJsonEntity{prType=" + prType + "}";
    }
}
