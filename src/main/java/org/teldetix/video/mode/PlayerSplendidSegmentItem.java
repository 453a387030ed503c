/*
 * A plain Serializable bean: every field is a String with a getter and setter. Nothing is checked
 * or converted, so unset fields are null. Times and duration stay as the text they were given, and
 * callers must parse them.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

/**
 * One highlight segment of a video (vplay "dotting" dots): its id, image and title, where it
 * starts and ends and how long it runs, and what sharing it shows.
 */
public class PlayerSplendidSegmentItem implements Serializable {
    private String id;
    private String img;
    private String title;
    /**
     * The four share fields are set one by one. Any of them may be null while the others are set.
     */
    private String share_url;
    private String share_title;
    private String share_img;
    /**
     * Start and end are kept as text. Their unit and format are not fixed here.
     */
    private String start_time;
    private String end_time;
    /**
     * The duration is stored on its own. Nothing here keeps it equal to end minus start.
     */
    private String duration;
    private String share_desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }
}
