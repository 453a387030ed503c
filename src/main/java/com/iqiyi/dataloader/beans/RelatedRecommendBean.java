/*
 * Holds one recommended item and converts lists of them to and from a LightningRecommendEntity
 * database row. toRecommendEntity serializes a whole list with Gson into the row's jsonData
 * string, along with the user id and book id. fromDBEntity parses that string back into a list, so
 * the two methods form a round trip that depends only on field names. Gson reads and writes
 * private fields as well as public ones, so the JSON keys are the field names as written, such as
 * author_name or last_update_time. Every field has a getter and a setter except comicId.
 */
package com.iqiyi.dataloader.beans;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.List;

public class RelatedRecommendBean {

    private String author_name;
    public String brief;
    private String comic_tags;
    private int comments;
    /**
     * Because the type is Object, Gson fills this with whatever generic structure the JSON holds
     * (a map, list, string, number or boolean) rather than a typed bean.
     */
    public Object cpack;
    private String custom_tags;
    private String description;
    private int favorites;
    public String id;
    public String image;
    private String image_url;
    private String last_chapter_id;
    private int last_chapter_order;
    private String last_chapter_title;
    private long last_update_time;
    private int likes;
    private int newest_item_number;
    private String prompt;
    private int serialize_status;
    public String subTitle;

    /**
     * This is a list, unlike comic_tags and custom_tags above, which are single strings.
     */
    public List<String> tags;

    public String title;
    public int business;
    /**
     * Untyped in the same way as cpack.
     */
    public Object upack;
    /**
     * Starts with a fixed non-empty default. The implicit no-arg constructor runs the initializers
     * first, so the default survives Gson parsing when the JSON has no author key.
     */
    public String author = "渣渣辉";
    /**
     * Each new instance gets a value from 0 to 999. Math.random() returns a value in [0, 1), and
     * the cast to long truncates after multiplying by 1000, so 0.4567 gives 456. A likeCount in
     * the JSON replaces it.
     */
    public long likeCount =(long)(Math.random()*1000);
    public ExtraInfo ext;
    public String comicId;

    public class ExtraInfo{
        public boolean videoVertical;
    }

    /**
     * Returns null when the entity is null or its jsonData is null or empty, because
     * TextUtils.isEmpty treats both alike. Otherwise Gson parses the text as a JSON array, and
     * malformed JSON makes Gson throw instead of returning null.
     */
    public static List<RelatedRecommendBean> fromDBEntity(LightningRecommendEntity entity){
        if(entity != null && !TextUtils.isEmpty(entity.jsonData)){
            String json = entity.jsonData;
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<RelatedRecommendBean> type
            // at runtime, so the elements come back as RelatedRecommendBean objects rather than
            // maps.
            return gson.fromJson(json, new TypeToken<List<RelatedRecommendBean>>(){}.getType());
        }else {
            return null;
        }
    }

    /**
     * Packs the whole list into one entity for the given user and book. When CollectionUtils
     * reports the list empty it returns null instead of an entity, so callers must check the
     * result before storing it. The entity's other fields keep their defaults.
     */
    public static LightningRecommendEntity toRecommendEntity(List<RelatedRecommendBean> dataList, String userId,
                                                       long bookId){
        if(CollectionUtils.isEmpty(dataList))
            return null;
        Gson gson = new Gson();
        String json = gson.toJson(dataList);

        LightningRecommendEntity entity = new LightningRecommendEntity();
        entity.bookId = bookId;
        entity.userId = userId;
        entity.jsonData = json;
        return entity;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getBrief() {
        return brief;
    }

    public int getBusiness() {
        return business;
    }

    public String getComic_tags() {
        return comic_tags;
    }

    public int getComments() {
        return comments;
    }

    public Object getCpack() {
        return cpack;
    }

    public String getCustom_tags() {
        return custom_tags;
    }

    public String getDescription() {
        return description;
    }

    public ExtraInfo getExt() {
        return ext;
    }

    public int getFavorites() {
        return favorites;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public int getLast_chapter_order() {
        return last_chapter_order;
    }

    public String getLast_chapter_title() {
        return last_chapter_title;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public long getLikeCount() {
        return likeCount;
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

    public int getSerialize_status() {
        return serialize_status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public Object getUpack() {
        return upack;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public void setComic_tags(String comic_tags) {
        this.comic_tags = comic_tags;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCpack(Object cpack) {
        this.cpack = cpack;
    }

    public void setCustom_tags(String custom_tags) {
        this.custom_tags = custom_tags;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExt(ExtraInfo ext) {
        this.ext = ext;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public void setLast_chapter_order(int last_chapter_order) {
        this.last_chapter_order = last_chapter_order;
    }

    public void setLast_chapter_title(String last_chapter_title) {
        this.last_chapter_title = last_chapter_title;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNewest_item_number(int newest_item_number) {
        this.newest_item_number = newest_item_number;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSerialize_status(int serialize_status) {
        this.serialize_status = serialize_status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpack(Object upack) {
        this.upack = upack;
    }
}
