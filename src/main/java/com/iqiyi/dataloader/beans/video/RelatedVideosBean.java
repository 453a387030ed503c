/*
 * Describes one related title or episode as a plain bean, filled and read through getters and
 * setters. It does not extend AcgSerializeBean, unlike EpisodeModel. The image_url and
 * tag_image_url fields can each be reached through two getter and setter pairs with different
 * spellings. total has two setters, one for int and one for long. Several fields that look alike,
 * such as image and image_url, desc and description, or hot and hot_score, are separate fields.
 */
package com.iqiyi.dataloader.beans.video;

public class RelatedVideosBean {
    public String albumId;
    public int charge_status;//收费标识，0 免费，1 收费
    public String description;
    public long hot_score;
    public String image;
    public boolean is_funVip;
    public String title;
    public long total;//tv_set 总集数，动画用该字段

    public boolean download_allowed;//表示是否可以下载
    public String entity_id;
    public boolean fun_member;//是否是会员
    /**
     * Starts true, unlike every other flag here, so a bean whose is_free is never set reads as
     * free through isIs_free.
     */
    public boolean is_free = true;//是否免费
    public int order;//顺序号

    /**
     * Backs both getImageUrl/getImage_url and setImageUrl/setImage_url, so a write through either
     * setter is seen by both getters.
     */
    private String image_url;
    /**
     * Separate from description; getDesc and getDescription read different fields, and setting one
     * leaves the other as it was.
     */
    private String desc;
    /**
     * Held as an int here, while EpisodeModel keeps its duration as a long.
     */
    private int duration;
    /**
     * Shared by getTagImageUrl/getTag_image_url and setTagImageUrl/setTag_image_url, the same way
     * image_url is.
     */
    private String tag_image_url;
    /**
     * Separate from hot_score; getHot and getHot_score read different fields.
     */
    public long hot;

    public String getAlbumId() {
        return albumId;
    }

    public int getCharge_status() {
        return charge_status;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public long getHot() {
        return hot;
    }

    public long getHot_score() {
        return hot_score;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Reads last_order, the public field declared after the setters; it is 0 until setLast_order
     * is called.
     */
    public int getLast_order() {
        return last_order;
    }

    public int getOrder() {
        return order;
    }

    public String getTagImageUrl() {
        return tag_image_url;
    }

    public String getTag_image_url() {
        return tag_image_url;
    }

    public String getTitle() {
        return title;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDownload_allowed() {
        return download_allowed;
    }

    public boolean isFun_member() {
        return fun_member;
    }

    public boolean isIs_free() {
        return is_free;
    }

    public boolean isIs_funVip() {
        return is_funVip;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCharge_status(int charge_status) {
        this.charge_status = charge_status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownload_allowed(boolean download_allowed) {
        this.download_allowed = download_allowed;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setFun_member(boolean fun_member) {
        this.fun_member = fun_member;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public void setHot_score(long hot_score) {
        this.hot_score = hot_score;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public void setIs_funVip(boolean is_funVip) {
        this.is_funVip = is_funVip;
    }

    public void setLast_order(int last_order) {
        this.last_order = last_order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag_image_url(String tag_image_url) {
        this.tag_image_url = tag_image_url;
    }

    public void setTagImageUrl(String tag_image_url) {
        this.tag_image_url = tag_image_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Both setTotal overloads write the same long field, so a call with an int picks the int
     * version, a call with a long picks this one, and either way getTotal returns the same value.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The int argument widens to long on assignment, so setTotal(12) stores 12 with no loss of
     * value.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int last_order;

    @Override
    public String toString() {
        return "RelatedVideosBean{" +
                "albumId='" + albumId + '\'' +
                ", charge_status=" + charge_status +
                ", description='" + description + '\'' +
                ", hot_score=" + hot_score +
                ", image='" + image + '\'' +
                ", is_funVip=" + is_funVip +
                ", title='" + title + '\'' +
                ", total=" + total +
                ", download_allowed=" + download_allowed +
                ", entity_id='" + entity_id + '\'' +
                ", fun_member=" + fun_member +
                ", is_free=" + is_free +
                ", order=" + order +
                ", image_url='" + image_url + '\'' +
                ", desc='" + desc + '\'' +
                ", duration=" + duration +
                ", tag_image_url='" + tag_image_url + '\'' +
                ", hot=" + hot +
                '}';
    }
}
