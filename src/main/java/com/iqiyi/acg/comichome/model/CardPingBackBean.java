/*
 * Collects the parameters of one card statistics event, such as an impression, request, click,
 * dislike or refresh, and hands them back for reporting. Callers set values through setters, most
 * of which return this so calls chain in one expression, then read them through getters. The
 * String getters other than the rec_ ones turn null or empty into "", so they never return null.
 * Nested constant classes and two source-only annotations list the string codes each field
 * expects, and getComicBeanMap repacks the recommendation fields under short keys.
 */
package com.iqiyi.acg.comichome.model;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡片统计参数字段 bean
 */

public class CardPingBackBean {

    private int business;//：业务类型

    private int commonCardContentType;//：业务类型

    private String contentType;//：每个卡片的contentType或者cardBean的contentType

    private String id;//：albumId或贴子id

    private String cardName;//：卡片名称

    private int cardPosition;//：卡片位置

    private String albumId;//专辑id

    private String requestNum;//：获取当前页面的位置number

    private String displayOrder;//代表卡片已显示序列数

    private String requestStatus;/*拉取当前页面的条件枚举值：-1代表冷启拉取缓存 / 0 代表冷刷新 /1代表下拉刷新 /2代表上拉加载更多 */

    private String interactType;//用户点击交互类型：cmt（评论）、like（点赞）、cl_like（不感兴趣）

    private String eventId;//事件id

    /**
     * A timestamp stored as a long; it reads back as 0 if it was never set.
     */
    private long cardShowTime;/*卡片出现在屏幕内真实展现时间戳*/

    private String action;

    private String block;

    private String cardType;//：卡片类型

    private int communityType;
    private String url;
    private int cardId;
    /**
     * Passed through untouched: the setter stores the reference and the getter returns it, with no
     * copy and no null replacement.
     */
    private Object cpack;
    private String currentEpisodeId;
    private int itemPosition;
    private String sourceType;
    private String enterType;//入口类型

    private String dislikeID;//不感兴趣id

    private String dislikeReason;//不感兴趣反馈

    private String pageIndex;
    private String rseat;
    private String rpage;

    private String refreshPosition;     //刷新位置

    //排序策率接入后辅助信息字段
    public String rec_area;
    /**
     * These five rec_ fields are public and also have getters and setters, so they can be read or
     * written directly. Unlike the other String getters, theirs return null as is.
     */
    public String rec_bkt;
    public String rec_event;
    public String rec_ext;
    public String rec_source;

    /**
     * Values for interactType. The dislike code is "cl_like", which contains "like", so compare
     * with equals: a contains or endsWith check would match both codes.
     */
    public static class InteractType {
        public static final String INTERACT_TYPE_COMMENT = "cmt";
        public static final String INTERACT_TYPE_LIKE = "like";
        public static final String INTERACT_TYPE_DISLIKE = "cl_like";//区别于like类型
    }

    /**
     * Values for contentType. Several codes repeat in other classes, for example "ugc_gra" in
     * ContentType, EnterType and BusinessType, so a code alone does not show which set it came
     * from.
     */
    public static class ContentType {
        public static final String CONTENT_TYPE_COMIC = "cm";//漫画
        public static final String CONTENT_TYPE_ANI = "ani";//动画
        public static final String CONTENT_TYPE_NOVEL = "nov";//小说
        public static final String CONTENT_TYPE_UGC_VIDEO = "ugc_video"; //ugc视频
        public static final String CONTENT_TYPE_UGC_GRA = "ugc_gra"; //ugc图文
        public static final String CONTENT_TYPE_NATIVE = "native";//原生
        public static final String CONTENT_TYPE_URL = "url";//跳外部url
    }

    public static class EnterType {
        public static final String CARD_ENTER_UGC_GRA = "ugc_gra";//图文详情页 （列表页）
        public static final String CARD_ENTER_UGC_VIDEO_DETAIL = "ugc_video_detail";//视频详情页
        public static final String CARD_ENTER_UGC_GRA_DETAIL = "ugc_gra_detail";//图文详情页 (图文详情页)
        public static final String CARD_ENTER_UGC_TOPIC = "topic";//话题详情页
        public static final String CARD_ENTER_READ = "rd";//阅读记录卡片跳转到阅读
    }

    /**
     * These are String codes, while the business field is an int. They are therefore not passed to
     * setBusiness in the shown code.
     */
    public static class BusinessType {
        public static final String BUSINESS_TYPE_CM = "cm";//漫画
        public static final String BUSINESS_TYPE_ANI = "ani";//动画
        public static final String BUSINESS_TYPE_NOV = "nov";//小说
        public static final String BUSINESS_TYPE_SPECIAL = "special";//发现tab特有的内容类型
        public static final String BUSINESS_TYPE_UGC_VIDEO = "ugc_video";//发现TAB-ugc视频
        public static final String BUSINESS_TYPE_UGC_GRA = "ugc_gra";//发现TAB-ugc图文
    }

    /**
     * Numeric event codes kept as Strings ("20", "21", "22"), so they are compared as text, not as
     * numbers.
     */
    public static class T_EVENT {
        public static final String T_CLICK = "20";  // 卡片点击、点赞、评论事件
        public static final String T_BLOCK_SHOW = "21"; // 动态卡片块真实展现、老卡片真实展现
        public static final String T_PAGE_SHOW = "22"; // 卡片真实展现
    }

    /**
     * Values for eventId, one per reported feed action.
     */
    public static class EventId {
        public static final String FEED_CARD_IMPRESSION = "feed_card_impression";
        public static final String FEED_CARD_REQUEST = "feed_card_request";
        public static final String FEED_CARD_CLICK = "feed_card_click";
        public static final String FEED_DISLIKE_CLICK = "feed_dislike_click";
        public static final String FEED_REFRESH_CLICK = "feed_refresh_click";
        public static final String FEED_HISTORY_CLICK ="feed_history_click";
    }

    //接口参数
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestStatus {
        /**
         * Members of an annotation type are implicitly public static final, so these are plain
         * string constants. Because the retention is SOURCE, the annotation on setRequestStatus
         * only records the expected values and nothing checks them when the app runs.
         */
        String COLD_CATCH = "-1";//冷启来自缓存
        String COLD_REFRESH = "0"; //冷刷新
        String PULL_REFRESH = "1";//下拉刷新
        String LOAD_MORE = "2";//加载更多
   }

    /**
     * Codes for refreshPosition, telling whether the refresh bar or the tab icon started a
     * refresh. Like RequestStatus, these are kept in source only and are not checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestPosition {
        String REFRESH_BAR = "1"; //刷新栏刷新
        String REFRESH_TAB_ICON = "2";//tab图标刷新
    }


    /**
     * TextUtils.isEmpty is true for both null and "", so either case comes back as "". A stored
     * "rd" comes back as "rd".
     */
    public String getAction() {
        return TextUtils.isEmpty(action) ? "" : action;
    }

    public String getAlbumId() {
        return TextUtils.isEmpty(albumId) ? "" : albumId;
    }

    public String getBlock() {
        return TextUtils.isEmpty(block) ? "" : block;
    }

    /**
     * Numeric getters return the raw value, so an unset field reads as 0.
     */
    public int getBusiness() {
        return business;
    }

    public int getCardId() {
        return cardId;
    }
    public String getCardName() {
        return TextUtils.isEmpty(cardName) ? "" : cardName;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public long getCardShowTime() {
        return cardShowTime;
    }

    public String getCardType() {
        return TextUtils.isEmpty(cardType) ? "" : cardType;
    }


    /**
     * Builds a new map on each call, so changes to it do not reach the bean. With initial capacity
     * 5, HashMap uses 8 buckets and resizes only past 6 entries, so the five keys fit without a
     * resize. Values come straight from the rec_ fields and may be null, which HashMap accepts.
     */
    public Map<String, String> getComicBeanMap() {
        Map<String, String> comicBeanMap = new HashMap<>(5);
        comicBeanMap.put("bkt", rec_bkt);
        comicBeanMap.put("e", rec_event);
        comicBeanMap.put("ext", rec_ext);
        comicBeanMap.put("r_source", rec_source);
        comicBeanMap.put("r_area", rec_area);
        return  comicBeanMap;
    }

    public int getCommonCardContentType() {
        return commonCardContentType;
    }

    public int getCommunityType() {
        return communityType;
    }

    public String getContentType() {
        return TextUtils.isEmpty(contentType) ? "" : contentType;
    }

    public Object getCpack() {
        return cpack;
    }

    public String getCurrentEpisodeId() {
        return TextUtils.isEmpty(currentEpisodeId) ? "" : currentEpisodeId;
    }

    public String getDislikeID() {
        return TextUtils.isEmpty(dislikeID) ? "" : dislikeID;
    }

    public String getDislikeReason() {
        return TextUtils.isEmpty(dislikeReason) ? "" : dislikeReason;
    }

    public String getDisplayOrder() {
        return TextUtils.isEmpty(displayOrder) ? "" : displayOrder;
    }

    public String getEnterType() {
        return TextUtils.isEmpty(enterType) ? "" : enterType;
    }

    public String getEventId() {
        return TextUtils.isEmpty(eventId) ? "" : eventId;
    }

    public String getId() {
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public String getInteractType() {
        return TextUtils.isEmpty(interactType) ? "" : interactType;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public String getPageIndex() {
        return TextUtils.isEmpty(pageIndex) ? "" : pageIndex;
    }

    /**
     * Returns the field as stored, null included, unlike the empty-string getters above.
     */
    public String getRec_area() {
        return rec_area;
    }

    public String getRec_bkt() {
        return rec_bkt;
    }

    public String getRec_event() {
        return rec_event;
    }

    public String getRec_ext() {
        return rec_ext;
    }

    public String getRec_source() {
        return rec_source;
    }

    public String getRefreshPosition() {
        return TextUtils.isEmpty(refreshPosition) ? "" : refreshPosition;
    }

    public String getRequestNum() {
        return TextUtils.isEmpty(requestNum) ? "" : requestNum;
    }

    public String getRequestStatus() {
        return TextUtils.isEmpty(requestStatus) ? "" : requestStatus;
    }

    public String getRpage() {
        return TextUtils.isEmpty(rpage) ? "" : rpage;
    }

    public String getRseat() {
        return TextUtils.isEmpty(rseat) ? "" : rseat;
    }

    public String getSourceType() {
        return TextUtils.isEmpty(sourceType) ? "" : sourceType;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Setters that return this allow chaining, as in new
     * CardPingBackBean().setEventId(EventId.FEED_CARD_CLICK).setCardPosition(3). They store the
     * value as given, null included, and the matching getter turns null or "" into "" when read.
     */
    public CardPingBackBean setAction(String action) {
        this.action = action;
        return this;
    }

    public CardPingBackBean setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public CardPingBackBean setBlock(String block) {
        this.block = block;
        return this;
    }

    public CardPingBackBean setBusiness(int business) {
        this.business = business;
        return this;
    }

    public CardPingBackBean setCardId(int cardId) {
        this.cardId = cardId;
        return this;
    }

    public CardPingBackBean setCardName(String cardName) {
        this.cardName = cardName;
        return this;
    }

    public CardPingBackBean setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
        return this;
    }

    public CardPingBackBean setCardShowTime(long cardShowTime) {
        this.cardShowTime = cardShowTime;
        return this;
    }

    public CardPingBackBean setCardType(String cardType) {
        this.cardType = cardType;
        return this;
    }

    public CardPingBackBean setCommonCardContentType(int commonCardContentType) {
        this.commonCardContentType = commonCardContentType;
        return this;
    }

    public CardPingBackBean setCommunityType(int communityType) {
        this.communityType = communityType;
        return this;
    }

    public CardPingBackBean setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public CardPingBackBean setCpack(Object cpack) {
        this.cpack = cpack;
        return this;
    }

    public CardPingBackBean setCurrentEpisodeId(String currentEpisodeId) {
        this.currentEpisodeId = currentEpisodeId;
        return this;
    }

    public CardPingBackBean setDislikeID(String dislikeID) {
        this.dislikeID = dislikeID;
        return this;
    }

    public CardPingBackBean setDislikeReason(String dislikeReason) {
        this.dislikeReason = dislikeReason;
        return this;
    }

    public CardPingBackBean setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
        return this;
    }

    public CardPingBackBean setEnterType(String enterType) {
        this.enterType = enterType;
        return this;
    }

    public CardPingBackBean setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public CardPingBackBean setId(String id) {
        this.id = id;
        return this;
    }

    public CardPingBackBean setInteractType(String interactType) {
        this.interactType = interactType;
        return this;
    }

    public CardPingBackBean setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
        return this;
    }

    public CardPingBackBean setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /**
     * The rec_ setters return void, so they cannot sit inside a chain and must be called as
     * separate statements.
     */
    public void setRec_area(String rec_area) {
        this.rec_area = rec_area;
    }

    public void setRec_bkt(String rec_bkt) {
        this.rec_bkt = rec_bkt;
    }

    public void setRec_event(String rec_event) {
        this.rec_event = rec_event;
    }

    public void setRec_ext(String rec_ext) {
        this.rec_ext = rec_ext;
    }

    public void setRec_source(String rec_source) {
        this.rec_source = rec_source;
    }

    /**
     * Expects a RequestPosition code such as "1" for the refresh bar, but any string is stored.
     */
    public CardPingBackBean setRefreshPosition(@RequestPosition String refreshPosition) {
        this.refreshPosition = refreshPosition;
        return this;
    }

    public CardPingBackBean setRequestNum(String requestNum) {
        this.requestNum = requestNum;
        return this;
    }

    /**
     * Expects a RequestStatus code, for example "2" for loading more. An empty value stored here
     * reads back as "".
     */
    public CardPingBackBean setRequestStatus(@RequestStatus String requestStatus) {
        this.requestStatus = requestStatus;
        return this;
    }

    public CardPingBackBean setRpage(String rpage) {
        this.rpage = rpage;
        return this;
    }

    public CardPingBackBean setRseat(String rseat) {
        this.rseat = rseat;
        return this;
    }

    public CardPingBackBean setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public CardPingBackBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
