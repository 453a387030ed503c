/*
 * Plain data holder for one comic entry: title, cover image, author, counters, latest-chapter
 * details, a like state and recommendation tracking values. Getters and setters store values
 * exactly as given, with no validation, so null strings and any counts are accepted. The five
 * public rec_* fields have no accessors. getComicBeanMap gathers them into a fresh map under short
 * keys, and toString prints every field.
 */
package com.iqiyi.acg.purecomic.bean;

import java.util.HashMap;
import java.util.Map;

public class ComicBean {
    private String attractionLeftImage;
    private String attractionPoint;
    private String author_name;
    private String comic_tags;
    /**
     * A long, as are favorites and hot, while likes below is an int; two setComments overloads at
     * the end of the class both write this field.
     */
    private long comments;
    private int corner_mark;
    private String custom_tags;
    private int newest_item_number;
    private String prompt;
    private String rank_desc;
    private String rank_desc_image;
    private int serialize_status;
    /**
     * Its accessors are getShowType and setShowType, not the underscore style the other fields
     * use, so a lookup for getShow_type finds nothing.
     */
    private int show_type;
    private String last_chapter_id;
    private long favorites;

    private String image_url;//漫画对应的图片
    private boolean fun_member;
    private String description;//漫画描述
    private String title;
    private String id;

    /**
     * Starts false and changes only through setPraiseState; it is independent of likes, so
     * flipping it leaves the count unchanged.
     */
    private boolean praiseState = false;//点赞状态
    private int likes;//点赞数
    private String userId;

    private String dayOfWeek;//星期
    private long hot;
    private long last_chapter_likes;//更新章节对应的点赞数
    private long last_chapter_comments;//更新章节对应的评论数
    private String last_chapter_title;
    private int last_chapter_order;

    //推荐算法参数
    public String rec_bkt;
    /**
     * These five public fields, from rec_bkt just above through rec_area, have no getters or
     * setters and are read directly; getComicBeanMap is the only method here that gathers them.
     */
    public String rec_event;
    public String rec_ext;
    public String rec_source;
    public String rec_area;
    /**
     * The accessors below return fields as stored, and the setters overwrite them without checks,
     * so a null id or a negative count is kept as is.
     */
    public String getAttractionLeftImage() {
        return attractionLeftImage;
    }

    public String getAttractionPoint() {
        return attractionPoint;
    }

    public String getAuthor_name() {
        return author_name;
    }

    /**
     * Builds a new HashMap on every call, so a caller may modify the result without touching this
     * bean. Keys map as bkt from rec_bkt, e from rec_event, ext from rec_ext, r_source from
     * rec_source and r_area from rec_area. HashMap keeps null values, so an unset field gives a
     * key mapped to null rather than a missing key: with only rec_bkt set, the map still has five
     * entries, four of them null.
     */
    public Map<String, String> getComicBeanMap() {
        Map<String, String> mapTmp = new HashMap<>(5);
        mapTmp.put("bkt", rec_bkt);
        mapTmp.put("e", rec_event);
        mapTmp.put("ext", rec_ext);
        mapTmp.put("r_source", rec_source);
        mapTmp.put("r_area", rec_area);
        return mapTmp;
    }


    public String getComic_tags() {
        return comic_tags;
    }

    public long getComments() {
        return comments;
    }

    public int getCorner_mark() {
        return corner_mark;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDescription() {
        return description;
    }

    public long getFavorites() {
        return favorites;
    }

    public long getHot() {
        return hot;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public long getLast_chapter_comments() {
        return last_chapter_comments;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public long getLast_chapter_likes() {
        return last_chapter_likes;
    }

    public int getLast_chapter_order() {
        return last_chapter_order;
    }

    public String getLast_chapter_title() {
        return last_chapter_title;
    }

    public int getLikes() {
        return likes;
    }

    public int getNewest_item_number() {
        return newest_item_number;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getRank_desc() {
        return rank_desc;
    }

    public String getRank_desc_image() {
        return rank_desc_image;
    }

    public int getSerialize_status() {
        return serialize_status;
    }

    public int getShowType() {
        return show_type;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFun_member() {
        return fun_member;
    }

    public boolean isPraiseState() {
        return praiseState;
    }

    public void setAttractionLeftImage(String attractionLeftImage) {
        this.attractionLeftImage = attractionLeftImage;
    }

    public void setAttractionPoint(String attractionPoint) {
        this.attractionPoint = attractionPoint;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setComic_tags(String comic_tags) {
        this.comic_tags = comic_tags;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public void setCorner_mark(int corner_mark) {
        this.corner_mark = corner_mark;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorites(long favorites) {
        this.favorites = favorites;
    }

    public void setFun_member(boolean fun_member) {
        this.fun_member = fun_member;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLast_chapter_comments(long last_chapter_comments) {
        this.last_chapter_comments = last_chapter_comments;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public void setLast_chapter_likes(long last_chapter_likes) {
        this.last_chapter_likes = last_chapter_likes;
    }

    public void setLast_chapter_order(int last_chapter_order) {
        this.last_chapter_order = last_chapter_order;
    }

    public void setLast_chapter_title(String last_chapter_title) {
        this.last_chapter_title = last_chapter_title;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNewest_item_number(int newest_item_number) {
        this.newest_item_number = newest_item_number;
    }

    public void setPraiseState(boolean praiseState) {
        this.praiseState = praiseState;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setRank_desc(String rank_desc) {
        this.rank_desc = rank_desc;
    }

    public void setRank_desc_image(String rank_desc_image) {
        this.rank_desc_image = rank_desc_image;
    }

    public void setSerialize_status(int serialize_status) {
        this.serialize_status = serialize_status;
    }

    /**
     * Writes show_type; the parameter is camelCase while the field is not.
     */
    public void setShowType(int showType) {
        this.show_type = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Lists all 34 fields, ending with the rec_* values and praiseState. String fields are wrapped
     * in single quotes, so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ComicBean{" +
                "attractionPoint='" + attractionPoint + '\'' +
                ", attractionLeftImage='" + attractionLeftImage + '\'' +
                ", rank_desc='" + rank_desc + '\'' +
                ", rank_desc_image='" + rank_desc_image + '\'' +
                ", author_name='" + author_name + '\'' +
                ", favorites=" + favorites +
                ", newest_item_number=" + newest_item_number +
                ", comments=" + comments +
                ", serialize_status=" + serialize_status +
                ", last_chapter_order=" + last_chapter_order +
                ", last_chapter_title='" + last_chapter_title + '\'' +
                ", image_url='" + image_url + '\'' +
                ", fun_member=" + fun_member +
                ", description='" + description + '\'' +
                ", custom_tags='" + custom_tags + '\'' +
                ", title='" + title + '\'' +
                ", corner_mark=" + corner_mark +
                ", id='" + id + '\'' +
                ", comic_tags='" + comic_tags + '\'' +
                ", prompt='" + prompt + '\'' +
                ", last_chapter_id='" + last_chapter_id + '\'' +
                ", likes=" + likes +
                ", userId='" + userId + '\'' +
                ", dayOfWeek='" + dayOfWeek + '\'' +
                ", hot=" + hot +
                ", last_chapter_likes=" + last_chapter_likes +
                ", last_chapter_comments=" + last_chapter_comments +
                ", show_type=" + show_type +
                ", rec_bkt='" + rec_bkt + '\'' +
                ", rec_event='" + rec_event + '\'' +
                ", rec_ext='" + rec_ext + '\'' +
                ", rec_source='" + rec_source + '\'' +
                ", rec_area='" + rec_area + '\'' +
                ", praiseState=" + praiseState +
                '}';
    }

    /**
     * Overload of the long setter above. An int argument lands in the same comments field, so
     * setComments(5) picks this method and setComments(5L) picks the other, with the same stored
     * result.
     */
    public void setComments(int comments1) {
        this.comments = comments1;
    }
}
