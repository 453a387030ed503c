/*
 * Holds one home feed page mapped from JSON: page flags, an A/B switch set, extra data and a list
 * of page bodies. Each body splits one card into head, body and bottom sections, and each of those
 * sections ends in BlockDataBean items. One flat item type therefore carries comic, episode,
 * ranking, community post and recommendation fields side by side. The classes are public-field
 * holders with no logic beyond BlockDataBean.toString.
 */
package com.iqiyi.acg.comichome.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public class CHCardBean {
    /**
     * Typed as Object, so whatever structure arrives here is held without a fixed shape; a reader
     * must check and cast it or pass it on unchanged.
     */
    public Object upack;
    public boolean isEnd;
    public boolean isRequestSuccess;
    public String pageType;
    public ABTest abTest;
    public Extra extra;

    /**
     * Stays null when nothing sets it, so guard before iterating; each entry is one card made of
     * up to three optional sections.
     */
    public List<PageBodyBean> pageBody;

    public static class PageBodyBean {
        public CardHeadBean cardHead;
        public CardBodyBean cardBody;
        public CardBottomBean cardBottom;

        /**
         * The head wraps a single block through headData, while the body and bottom sections each
         * hold a list of blocks.
         */
        public static class CardHeadBean {
            public HeadDataBean headData;
            public String headType;

            public static class HeadDataBean {
                public BlockDataBean blockData;
            }
        }

        /**
         * bodyData holds the card's items; bodyInfo and rankInfo carry card-wide data that is not
         * tied to any one item.
         */
        public static class CardBodyBean {
            public String bodyType;
            public List<BodyDataBean> bodyData;
            public BodyInfo bodyInfo;

            /**
             * An int kept beside the string bodyType; nothing here links the two, so each has to
             * be set and read on its own.
             */
            public int type;

            public static class BodyDataBean {
                public BlockDataBean blockData;
            }

            /**
             * This contentType is a plain field of the card body and is separate from
             * BlockDataBean.communityType, which reads its own contentType key.
             */
            public static class BodyInfo {
                public String imageUrl;
                public int cardId;
                public int contentType;
            }

            public RankInfo rankInfo;

            /**
             * The three lists are independent fields, and nothing here forces them to the same
             * length. Indexing one list with another list's index therefore needs a bounds check.
             */
            public static class RankInfo {
                public List<Integer> sizeList;
                public List<BlockDataBean> firstItemList;
                public List<String> titleList;
            }
        }

        public static class CardBottomBean {
            public String bottomType;
            public List<BottomDataBean> bottomDatas;

            public static class BottomDataBean {
                public BlockDataBean blockData;
            }
        }

        /**
         * One item type shared by every card kind, so most fields stay at null, 0 or false for any
         * given card. Ints and longs default to 0, which cannot be told apart from a real zero.
         */
        public static class BlockDataBean {
            public String nickName;//昵称
            public boolean onlyText;//是否只有文本
            public long uid;//用户id
            public long topicId;//帖子id
            public String topicTitle;//帖子标题
            /**
             * The JSON key contentType fills communityType, so code searching this class for a
             * field named contentType will not find it.
             */
            @SerializedName("contentType")
            public int communityType;//内容类型
            public List<FeedContentsBean> contents;//内容信息
            public String description;//内容介绍

            /**
             * Recommendation context; CardPingBackBean has same-named rec_ fields, and its
             * getComicBeanMap reports them under short keys.
             */
            public String rec_area;

            public String rec_bkt;

            public String rec_event;

            public String rec_ext;

            public String rec_source;

            public int tabIndex;
            public ClickEventBean clickEvent;
            public String image;
            public String bannerUrl;
            public String title;
            public String id;
            public String subTitle;

            /**
             * Icon declares no toString, so BlockDataBean.toString shows it in Object's default
             * class-and-hash form.
             */
            public Icon icon;

            public static class Icon {
                public String rightTop;
            }

            public String comicHighlight;
            public int business;
            public long playCount;
            public String tag;
            public int classify;
            public String authorsName;
            public boolean isDislike;
            public String brief;


            public long duration;
            public String currentEpisodeId;
            public int currentEpisodeOrder;
            public String currentEpisodeTitle;
            public String displayOrder;

            public long latestEpisodeId;
            public int latestEpisodeOrder;
            public long cardShowTime;
            public long popularity;
            public String latestEpisodeTitle;
            public int total;
            public int availableStatus;

            public int readImageIndex;

            /**
             * Untyped like upack; toString prints it through whatever toString its runtime class
             * has.
             */
            public Object cpack;

            public String recommendReason;

            public int itemPosition;

            public boolean sticky;
            public String dislikeReason;
            public int comicJumpType;
            public String ext;

            public int subTitleStrokeColor;
            public long likeCount;
            public long commentCount;

            /**
             * Picked once per instance when the object is built. Math.random() lies in [0, 1), so
             * times 3 it lies in [0, 3), and the cast truncates: 0.72 gives 2.16, which becomes 2,
             * so the values are 0, 1 or 2. A subType value present in the JSON replaces it after
             * construction.
             */
            public int subType = (int) (Math.random() * 3);
            public int imgTotal;

            public int updateStatus;


            public String sourceType;
            public String requestStatus;
            public String requestNum;

            public int cardPosition;



            public int cardType;//卡片类型
            public String cardName;//卡片名称
            public int cardId;//卡片id
            public int cardContentType;

            public BlockDataBean() {

            }


            /**
             * Concatenates the fields into one line. Null strings print as null inside the quotes,
             * and nested objects and lists print through their own toString.
             */
            @Override
            public String toString() {
                return "BlockDataBean{" +
                        "bannerUrl='" + bannerUrl + '\'' +
                        ", tabIndex=" + tabIndex +
                        ", itemPosition=" + itemPosition +
                        ", requestStatus='" + requestStatus + '\'' +
                        ", cardPosition=" + cardPosition +
                        ", displayOrder='" + displayOrder + '\'' +
                        ", cardType=" + cardType +
                        ", cardName='" + cardName + '\'' +
                        ", cardId=" + cardId +
                        ", cardContentType=" + cardContentType +
                        ", classify=" + classify +
                        ", clickEvent=" + clickEvent +
                        ", id='" + id + '\'' +
                        ", image='" + image + '\'' +
                        ", title='" + title + '\'' +
                        ", icon=" + icon +
                        ", subTitle='" + subTitle + '\'' +
                        ", comicHighlight='" + comicHighlight + '\'' +
                        ", business=" + business +
                        ", playCount=" + playCount +
                        ", tag='" + tag + '\'' +
                        ", authorsName='" + authorsName + '\'' +
                        ", isDislike=" + isDislike +
                        ", brief='" + brief + '\'' +
                        ", duration=" + duration +
                        ", currentEpisodeId='" + currentEpisodeId + '\'' +
                        ", currentEpisodeOrder=" + currentEpisodeOrder +
                        ", currentEpisodeTitle='" + currentEpisodeTitle + '\'' +
                        ", latestEpisodeId=" + latestEpisodeId +
                        ", latestEpisodeOrder=" + latestEpisodeOrder +
                        ", latestEpisodeTitle='" + latestEpisodeTitle + '\'' +
                        ", popularity=" + popularity +
                        ", total=" + total +
                        ", readImageIndex=" + readImageIndex +
                        ", updateStatus=" + updateStatus +
                        ", sourceType='" + sourceType + '\'' +
                        ", cardShowTime=" + cardShowTime +
                        ", requestNum='" + requestNum + '\'' +
                        ", cpack=" + cpack +
                        ", sticky=" + sticky +
                        ", recommendReason='" + recommendReason + '\'' +
                        ", dislikeReason='" + dislikeReason + '\'' +
                        ", comicJumpType=" + comicJumpType +
                        ", ext='" + ext + '\'' +
                        ", description='" + description + '\'' +
                        ", nickName='" + nickName + '\'' +
                        ", onlyText=" + onlyText +
                        ", uid=" + uid +
                        ", topicId=" + topicId +
                        ", topicTitle='" + topicTitle + '\'' +
                        ", communityType=" + communityType +
                        ", albumId='" + albumId + '\'' +
                        ", imgTotal=" + imgTotal +
                        ", contents=" + contents +
                        ", subTitleStrokeColor=" + subTitleStrokeColor +
                        ", availableStatus=" + availableStatus +
                        ", likeCount=" + likeCount +
                        ", commentCount=" + commentCount +
                        ", subType=" + subType +
                        ", comicRankBean=" + comicRankBean +
                        ", rank_desc='" + rank_desc + '\'' +
                        ", rank_desc_image='" + rank_desc_image + '\'' +
                        ", follows=" + follows +
                        ", rec_area='" + rec_area + '\'' +
                        ", rec_bkt='" + rec_bkt + '\'' +
                        ", rec_event='" + rec_event + '\'' +
                        ", rec_ext='" + rec_ext + '\'' +
                        ", rec_source='" + rec_source + '\'' +
                        '}';
            }


            public HomeRankBean.ComicsBean comicRankBean;
            public String rank_desc;//ugc卡片排名描述
            public String rank_desc_image;//ugc卡片排名描述图片

            public long follows;//关注量

            /**
             * Declared after toString but still read by it, since a method can use any field of
             * its class wherever that field is declared.
             */
            public String albumId;//漫画id

        }

    }

    /**
     * Every switch is a boolean that is false when the response leaves it out, so an absent flag
     * reads as off.
     */
    public static class ABTest {
        public boolean pingbackDelivery;
        public boolean ugcCardShowText;
        public boolean showGuidePage;//是否展示引导页
        public boolean showUgcInteraction;
        public boolean historyCardMode;
        public boolean showStrokeColor;
        public String pageInfo;
        public boolean prestrain;//预取
        public boolean coldBootRequest;
    }

    /**
     * interestTags is a single String; any list format inside it is up to whoever reads it.
     */
    public static class Extra {
        public String interestTags;
    }
}
