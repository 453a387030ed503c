/*
 * Holds one recommended item: its id, title, icon and image, plus progress counts, all as private
 * fields behind plain getters and setters with no logic. lastChapterOrder and total are
 * independent numbers that the class never compares or limits.
 */
package com.iqiyi.dataloader.beans.video;

public class VideoRecommendBean {
    private String icon;
    private String image;
    private String animeId;
    private String title;
    private int lastChapterOrder;
    private int total;
    /**
     * Kept as an int rather than a boolean; the class gives no meaning to particular values and
     * stores whatever is set.
     */
    private int finished;

    public String getAnimeId() {
        return animeId;
    }

    public int getFinished() {
        return finished;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public int getLastChapterOrder() {
        return lastChapterOrder;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastChapterOrder(int lastChapterOrder) {
        this.lastChapterOrder = lastChapterOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
