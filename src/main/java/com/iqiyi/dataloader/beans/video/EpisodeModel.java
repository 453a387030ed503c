/*
 * Holds one episode of a video as a serializable bean, with some fields public and others private,
 * all read and written through plain getters and setters. The nested GlobalPublishDate keeps the
 * year, month and day as separate integers. getDate and getYear turn that date into text and fall
 * back to an empty string when no date is set. The index, play and title flags can be set together
 * through the three-argument constructor, apart from the other data fields.
 */
package com.iqiyi.dataloader.beans.video;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class EpisodeModel extends AcgSerializeBean {
    public static final int EPISODE_GROUP_TYPE = -999;
    public static final String ON_LINE = "ONLINE";
    public int available;
    public int charge_status;//1 付费
    public boolean download_allowed;//表示是否可以下载
    public String entity_id;
    public boolean fun_member;//是否是会员
    public boolean is_free;//是否免费
    public int order;//顺序号
    public String title;
    private int index;//播放集数记录
    private boolean isPlay;
    private boolean isTitle;

    private String sub_title;//短标题
    private String first_frame_cover;//首帧加载的图片

    /**
     * Starts false, so an episode reads as not previewable until setPreview(true) is called or the
     * field is filled in some other way.
     */
    private boolean isPreview = false;//是否支持试看


    private int sequenceNum;//顺序方式下的序号
    private String image_url;//缩略图
    private long like_count;//点赞数
    private long comment_count;//评论数

    private int liked;//0未点赞 1已点赞 默认为0
    private String available_status;//上架状态
    private String desc;
    /**
     * May be null; getDate and getYear check for that and return an empty string instead of
     * throwing.
     */
    private GlobalPublishDate global_publish_date;//发布日期，包括年，月，日
    public long duration;//视频的播放时长
    public long hot_score;

    public int getAvailable() {
        return available;
    }

    public String getAvailable_status() {
        return available_status;
    }

    public int getCharge_status() {
        return charge_status;
    }

    public long getComment_count() {
        return comment_count;
    }

    /**
     * Zero-pads month and day to two digits but prints the year as-is, so month 3 and day 9 come
     * out as "03" and "09", while a month of 12 stays "12"; a missing date gives "".
     */
    public String getDate() {
        return global_publish_date != null ? String.format("%d-%02d-%02d", global_publish_date.year, global_publish_date.month, global_publish_date.day) : "";
    }

    public String getDesc() {
        return desc;
    }

    public long getDuration() {
        return duration;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getFirst_frame_cover() {
        return first_frame_cover;
    }

    public GlobalPublishDate getGlobal_publish_date() {
        return global_publish_date;
    }

    public long getHot_score() {
        return hot_score;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getIndex() {
        return index;
    }

    public long getLike_count() {
        return like_count;
    }

    public int getLiked() {
        return liked;
    }

    public int getOrder() {
        return order;
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns only the year as text, with no padding, or "" when no publish date is set; month and
     * day are not used here.
     */
    public String getYear() {
        return global_publish_date != null ? String.valueOf(global_publish_date.year) : "";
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

    /**
     * True only when liked is exactly 1; 0, the default, or any other value such as 2 or -1 reads
     * as not liked.
     */
    public boolean isLiked() {
        return liked == 1;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setAvailable_status(String available_status) {
        this.available_status = available_status;
    }

    public void setCharge_status(int charge_status) {
        this.charge_status = charge_status;
    }

    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownload_allowed(boolean download_allowed) {
        this.download_allowed = download_allowed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setFirst_frame_cover(String first_frame_cover) {
        this.first_frame_cover = first_frame_cover;
    }

    public void setFun_member(boolean fun_member) {
        this.fun_member = fun_member;
    }

    public void setGlobal_publish_date(GlobalPublishDate global_publish_date) {
        this.global_publish_date = global_publish_date;
    }

    public void setHot_score(long hot_score) {
        this.hot_score = hot_score;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Writes the isPlay flag that the three-argument constructor also sets, and isPlay() reads it
     * back.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints the fields mostly in declaration order; a null date prints as "null" rather than the
     * "" that getDate gives.
     */
    @Override
    public String toString() {
        return "EpisodeModel{" +
                "available=" + available +
                ", charge_status=" + charge_status +
                ", download_allowed=" + download_allowed +
                ", entity_id='" + entity_id + '\'' +
                ", fun_member=" + fun_member +
                ", is_free=" + is_free +
                ", order=" + order +
                ", title='" + title + '\'' +
                ", index=" + index +
                ", isPlay=" + isPlay +
                ", isTitle=" + isTitle +
                ", sub_title='" + sub_title + '\'' +
                ", first_frame_cover='" + first_frame_cover + '\'' +
                ", isPreview=" + isPreview +

                ", sequenceNum=" + sequenceNum +
                ", image_url='" + image_url + '\'' +
                ", like_count=" + like_count +
                ", comment_count=" + comment_count +
                ", liked=" + liked +
                ", available_status='" + available_status + '\'' +
                ", desc='" + desc + '\'' +
                ", global_publish_date=" + global_publish_date + '}';
    }

    /**
     * Overload of setTitle that takes a boolean and sets isTitle, not title; Java picks it by
     * argument type, so setTitle(true) changes the flag while setTitle("x") changes the title
     * text.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Leaves every field at its default: numbers 0, flags false, and strings and the date null.
     */
    public EpisodeModel(){
    }

    /**
     * Sets only the index and the two flags; everything else keeps its default, so getTitle
     * returns null and getDate returns "" for an entry built this way.
     */
    public EpisodeModel(int index, boolean isPlay,boolean isTitle) {
        this.index = index;
        this.isPlay = isPlay;
        this.isTitle = isTitle;
    }

    /**
     * 发布日期
     */
    public static class GlobalPublishDate extends AcgSerializeBean{
        /**
         * Plain integers with no range check; getDate pads month and day to two digits only when
         * they are below 10.
         */
        public int day;
        public int month;
        public int year;
    }
}
