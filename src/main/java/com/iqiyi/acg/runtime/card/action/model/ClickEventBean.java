/*
 * Models a card click as an event type string plus a bag of string parameters, serializable
 * through the AcgSerializeBean base and Java serialization. ClickEventBean's equality hands off to
 * EventParamBean's field-by-field equality, so two clicks match only when their type strings and
 * every compared parameter match. In each class, hashCode hashes the same fields that equals
 * compares, which keeps the pair consistent as hash-based collections require.
 */
package com.iqiyi.acg.runtime.card.action.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ClickEventBean extends AcgSerializeBean implements Serializable{
    /**
     * These are known values for eventType, but it is a plain string, so the constructor accepts
     * any other value as well.
     */
    public static final String TYPE_ANIM_DETAIL = "101";
    public static final String TYPE_COMIC_DETAIL = "102";
    public static final String TYPE_LIGHT_NOVEL_DETAIL = "103";
    //当前事件的参数bean
    public EventParamBean eventParam;
    //当前事件的类型
    public String eventType;

    /**
     * Stores both arguments as given. Either may be null, and both equals and hashCode accept null
     * for each field.
     */
    public ClickEventBean(String eventType, EventParamBean eventParam) {
        this.eventType = eventType;
        this.eventParam = eventParam;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance is never
        // equal to a plain ClickEventBean, which keeps equals symmetric.
        if(o == null|| o.getClass() != ClickEventBean.class ){
            return false;
        }

        ClickEventBean that = (ClickEventBean)o;
        // Params match when both references are the same (including both null), or when a non-null
        // param equals the other. TextUtils.equals likewise treats two null types as equal.
        return (this.eventParam == that.eventParam
                || (this.eventParam != null && this.eventParam.equals(that.eventParam)))
                && (TextUtils.equals(this.eventType, that.eventType));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares. A null entry counts as 0 inside
        // Arrays.hashCode, so a bean with both fields null still hashes without error.
        return Arrays.hashCode(new Object[]{eventParam, eventType});
    }

    @Override
    public String toString() {
        // Embeds EventParamBean.toString, which prints only four of its fields.
        return "ClickEventBean{" +
                "eventParam=" + eventParam +
                ", eventType='" + eventType + '\'' +
                '}';
    }

    /**
     * Public mutable fields with no validation, so any of the string fields may be null when read.
     */
    public static class EventParamBean extends AcgSerializeBean implements Serializable{
        public String id;
        public String comicId;
        public String url;
        public String name;
        public String animeId;
        public String sourceId;
        public String sourceIndex;
        public String title;
        public String cardTitle;
        /**
         * Gson reads this value from either a feedId or a feedid key and writes it back as feedId.
         */
        public @SerializedName(value = "feedId", alternate = "feedid") String feedId;
        public String uid;
        public String authors;
        public String brief;
        public String circleId;
        public String comicMark;
        public String score;
        public String cover;
        public String comicTags;
        public String tag;
        public String bookId;
        public String topicId;
        public String episodeId;
        public String videoId;
        public String categoryName;
        public String albumId;
        /**
         * The only primitive field. It defaults to false when absent, is compared with ==, and is
         * boxed to Boolean for hashing.
         */
        public boolean videoVertical;
        /**
         * Left out of both equals and hashCode, so beans that differ only in this list compare
         * equal and still hash alike.
         */
        public List<String> sourceIds;
        public String s2;
        public String s3;
        public String s4;
        public String cardId;
        public String stype;
        public String tagId;

        @Override
        public boolean equals(Object o) {
            if(this == o){
                return true;
            }
            if(o == null|| o.getClass() != EventParamBean.class ){
                return false;
            }

            EventParamBean that = (EventParamBean)o;

            // Every field except sourceIds is compared null-safely with TextUtils.equals. Any
            // field added to the class must be added here and in hashCode together, or equal beans
            // could hash differently.
            return TextUtils.equals(this.comicId, that.comicId)
                    && TextUtils.equals(this.url, that.url)
                    && TextUtils.equals(this.id, that.id)
                    && TextUtils.equals(this.name, that.name)
                    && TextUtils.equals(this.animeId, that.animeId)
                    && TextUtils.equals(this.sourceId, that.sourceId)
                    && TextUtils.equals(this.sourceIndex, that.sourceIndex)
                    && TextUtils.equals(this.title, that.title)
                    && TextUtils.equals(this.feedId, that.feedId)
                    && TextUtils.equals(this.uid, that.uid)
                    && TextUtils.equals(this.authors, that.authors)
                    && TextUtils.equals(this.brief, that.brief)
                    && TextUtils.equals(this.circleId, that.circleId)
                    && TextUtils.equals(this.comicMark, that.comicMark)
                    && TextUtils.equals(this.score, that.score)
                    && TextUtils.equals(this.cover, that.cover)
                    && TextUtils.equals(this.comicTags, that.comicTags)
                    && TextUtils.equals(this.tag, that.tag)
                    && TextUtils.equals(this.bookId, that.bookId)
                    && TextUtils.equals(this.topicId, that.topicId)
                    && TextUtils.equals(this.cardTitle, that.cardTitle)
                    && TextUtils.equals(this.episodeId, that.episodeId)
                    && TextUtils.equals(this.videoId, that.videoId)
                    && TextUtils.equals(this.categoryName, that.categoryName)
                    && TextUtils.equals(albumId, that.albumId)
                    && videoVertical == that.videoVertical
                    && TextUtils.equals(cardId, that.cardId)
                    && TextUtils.equals(s2, that.s2)
                    && TextUtils.equals(s3, that.s3)
                    && TextUtils.equals(s4, that.s4)
                    && TextUtils.equals(stype, that.stype)
                    && TextUtils.equals(tagId, that.tagId);

        }

        @Override
        public int hashCode() {
            // Lists the same fields as equals, in a different order, which does not affect
            // consistency. videoVertical is autoboxed into the array.
            return Arrays.hashCode(new Object[]{comicId, url, id, name, animeId, sourceId, sourceIndex,
                    title, feedId, uid, authors, brief, circleId, comicMark, score, cover, comicTags, tag,
                    bookId, topicId, cardTitle, episodeId, videoId, categoryName, albumId, videoVertical,
                    cardId, s2, s3, s4, stype, tagId});
        }

        @Override
        public String toString() {
            // Prints only s2, s3, s4 and stype, so two unequal beans can produce identical text in
            // logs.
            return "EventParamBean{" +
                    "s2='" + s2 + '\'' +
                    ", s3='" + s3 + '\'' +
                    ", s4='" + s4 + '\'' +
                    ", stype='" + stype + '\'' +
                    '}';
        }
    }
}
