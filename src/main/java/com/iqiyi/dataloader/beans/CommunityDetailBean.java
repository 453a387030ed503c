/*
 * Holds one community post's detail as plain public fields with no methods: the post's identity
 * and media (feedId, dataType, pictures), the posting user's standing (level, isVip, isMaster),
 * counters such as agreeCount and commentCount, and pinning and welfare timing. Nothing here
 * checks or links the fields, so each holds whatever its producer assigned. Unset ints and longs
 * read 0, booleans read false and references read null. CommunityDetailInitData pairs one of these
 * with the post's comment page.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 帖子详情数据模型
 */
public class CommunityDetailBean {

    public int isAdministrator;

    public String cometId;
    public String fid;
    public String wallId;
    public String wallIcon;
    public String wallDesc;
    public String wallName;
    public int wallType;
    public String feedId;
    public int dataType; // 1:图片；2：视频
    public boolean showMaster; // 是否显示楼主
    public String uid;
    public String fingerPrint;
    public int isGif; // 是否为动图
    public int extendType;
    public int sourceType; // 1:话题；2：攻略
    public String eventId;
    public int eventForm;
    public int eventType;
    public int recomEvent;

    /**
     * Elements are the package-level PicturesBean, not the nested
     * CommunityUploadPaopaoPictures.PicturesBean; the list is null when nothing set it.
     */
    public List<PicturesBean> pictures;
    public String size;
    public int txtOnly;
    public String description;
    public String location;
    public String icon;

    public String name;   //  user name
    public String circleQipuId;
    public int level;
    public int isPrivate;
    public int isMaster;
    public int master;
    public int hittingReason;
    public int userLevel;
    public int isVip;
    public int userType;
    public int blockStatus;
    public int status;
    public int userComicType;
    public String commentId;

    public long releaseDate;

    public int notice; //  0 no new   1 have new
    public int noticeType;
    // 关注新鲜事未读消息
    public boolean isFollowed;
    public int counts;

    public String feedTitle;
    public String ipId;
    public String albumId;
    public String baseAlbumId;

    public int recommendCount;
    public int recommend;
    public int recom;
    public int sharedCount;
    public int commentCount;
    public int agreeCount;
    public int uvCount;

    public int agree;
    public int recTag;

    // vip付费化
    public boolean vPayOnDemand;

    public boolean userShutUp;
    public boolean userJoin;

    // 话题相关
    public List<Integer> relateCircleIds;
    public List<RelateCirclesBean> relateCircles;

    public int isStarLikedCom;
    public int isStarRep;
    public int isStarLiked;
    public int isStarCom;
    public boolean isInStarActivity;

    public String shareUrl;

    public long snsTime;
    public int nowUserLevel;

    public int isAuthorCommented; // 作者是否回复

    // 事件推荐相关字段
    public boolean eventTodayHot;
    public int eventHotNum;
    public boolean eventValid;
    public long welFareId;
    public boolean welFareValid;
    public long welFareBeginTime;
    public long welFareEndTime;
    public long welFareAddTime;
    public int welFareAwardNum;
    public int welFareHotNum;
    public boolean welFareDelete;

    public int playlistType; // 1:合集;2:系列;
    public boolean hasMorePlaylist;

    public boolean hasMoreRelatedVideo;

    public boolean isTopLegoAutoFeed; // 是否为官方顶置自动回帖
    /**
     * An int, unlike the long time fields such as releaseDate and topSetTime, so it can hold at
     * most 2147483647.
     */
    public int modifyDate;

    public int recomCardFeed;

    public int isAuthorCreated;


    public boolean officialTop;   // 是否推荐内容置顶
    public int officialTopEndTime;// 推荐内容置顶结束时间

    public int top; //表示是否置顶
    public long topStartTime;//置顶开始时间 毫秒
    /**
     * Because 0L marks permanent pinning, an expiry check must test for 0 before comparing against
     * the current time in milliseconds.
     */
    public long topEndTime;//置顶结束时间,如果是0L表示永久置顶
    public long topSetTime;

    public boolean monthlyMember; // 用户是否为包月会员(true:是；false：否)

}
