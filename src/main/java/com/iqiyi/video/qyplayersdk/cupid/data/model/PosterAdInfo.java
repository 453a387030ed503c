/*
 * Holds a poster ad's fields as plain mutable values with one getter and setter per field, no
 * checks and nothing derived; unset fields keep Java's defaults.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * A poster ad: its poster fields as the parser fills them.
 */
public class PosterAdInfo {
    private String poster;
    /**
     * mode and type are ints that read 0 when never set, so an unset value looks the same as an
     * explicit 0.
     */
    private int mode;
    private int type;
    private String name;
    private String intro;
    /**
     * score and price are text, kept as given; a reader that needs a number must parse it and
     * handle null.
     */
    private String score;
    private String price;
    private String qipuId;
    /**
     * poster2d and poster3d are reached through get2d/set2d and get3d/set3d, so bean introspection
     * names the properties "2d" and "3d", and a mapper matching accessors to field names won't
     * pair them.
     */
    private String poster2d;
    private String poster3d;
    private String imax;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQipuId() {
        return qipuId;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public String get2d() {
        return poster2d;
    }

    public void set2d(String poster2d) {
        this.poster2d = poster2d;
    }

    public String get3d() {
        return poster3d;
    }

    public void set3d(String poster3d) {
        this.poster3d = poster3d;
    }

    public String getImax() {
        return imax;
    }

    public void setImax(String imax) {
        this.imax = imax;
    }
}
