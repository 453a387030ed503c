/*
 * Holds the metadata for one playable video as a serializable value object that other player code
 * reads through getters. Instances are built through the nested Builder: callers either chain
 * setters or seed the builder from an existing instance with copyFrom, then call build, whose
 * private constructor copies each builder field across. Once built, only the two danmaku fields
 * can be changed, through their setters. Lists, arrays and other object fields are passed by
 * reference at every step, so a builder, the source it copied from and everything it builds share
 * them.
 */
package com.iqiyi.video.qyplayersdk.model;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.StarInfoMap;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Java serialization writes every non-transient field, including the referenced model objects and
 * lists. If any of those non-null values is of a type that is not Serializable, writing fails with
 * NotSerializableException.
 */
public class PlayerVideoInfo implements Serializable
{
    /**
     * Fixed stream version: serialized data carrying a different value is rejected on reading.
     * Keep it unchanged only while field changes stay compatible with data already written.
     */
    private static final long serialVersionUID = -3265989595146917708L;
    /**
     * Log tag shared by the debug lines in the constructor and in getOrder.
     */
    private static final String TAG = "PlayerVideoInfo";
    /**
     * The "-1" initializers here and on the next field do not survive construction. The
     * constructor body runs after field initializers and assigns the builder's value, which is
     * null unless the matching builder setter was called.
     */
    private String danmakuGlobalPublishTime = "-1";
    private String danmakuPackageCount = "-1";

    /**
     * Mutable accumulator whose setters store their argument without validation and return this
     * for chaining. The builder stays usable after build, so calling build twice gives two objects
     * that share the same list, array and object references.
     */
    public static class Builder
    {
        private String title;
        private String desc;
        /**
         * These -1 defaults, together with the empty-string defaults for tvId, web_url,
         * anchorName, source_id and share_h5_url, are what a built object reports when the
         * matching setter was never called.
         */
        private int order = -1;
        private int len = -1;
        private int _res = -1;
        private String duration;
        private String startTime;
        private String endTime;
        private String tvId = "";
        private String url;
        private String _img;
        private String subtitle;
        /**
         * Filled by mp4Res; becomes the built object's mp4Res list.
         */
        private List<PlayerRate> res;
        private String web_url = "";
        /**
         * Filled by liveType and returned by the built object's getLiveType.
         */
        private String provider;
        /**
         * The four bullet flags are set from int arguments, where only exactly 1 gives true.
         */
        private boolean bullet_hell;
        private boolean bullet_content;
        private boolean bullet_icon;
        private boolean bullet_fack;
        private String danmaku_global_publish_time;
        private String danmaku_package_count;
        private String anchorName = "";
        private int video_ctype = -1;
        private String source_id = "";
        private PreviewImage pre_img;
        private List<PlayerDataSizeInfo> res_infos;
        /**
         * Starts as a fresh map, so a built object has a non-null star map unless
         * starInfoMap(null) is called. copyFrom replaces it with the source's map reference.
         */
        private StarInfoMap mStarInfoMap = new StarInfoMap();
        private int videoUnlockedType = -1;// 视频锁定类型
        private int cutPictureStatus;// 截图状态
        private int cutSegmentLimitStatus;// 视频片段截取限制
        private int cutSegmentLimitDetailStatus;// 视频片段截取限制详情
        /**
         * Builder itself does not implement Serializable, so the transient modifier only matters
         * on the matching outer field.
         */
        private transient ArrayList<Pair> cutSegmentAllowTimeList;// 可被截取的起始时间点
        private int cutGifStatus;//发送视频gif状态
        private int gifEditStatus;//可编辑的gif状态
        private int isSegment;//是否切片
        private int[] vipTypes;//影片的会员类型
        private String share_h5_url = "";//分享h5链接
        private int play_mode;// 播放模式

        private int danmuType;//弹幕信息里面的type字段值
        private int audio_mode;//音频模式值
        private String shareWxImage;//微信分享图片使用
        private String need_produce_wx_img;//是否生成图片
        private String not_share_control_ids;//不共享渠道ids
        private int video_available;//视频是否已下架
        private VideoHotInfo video_hot;//集高峰值信息对象
        private List<PlayerTopicInfo> topic_info;//话题类节目，视频属于的话题信息数据
        private int episode_type;//剧集类型
        private int content_type;//内容类型
        private InteractVideoInfo interactVideoInfo;//交互视频 信息
        private String incomplete_feature_film;
        private boolean is_cut_video;//标识当前视频是否为由长视频一键截取过来的短视频
        private String father_episode_id;//主节目视频id
        private long cut_video_start_point;//截取的视频在主长视频中的起点时间
        private long cut_video_end_point;//截取的视频在主长视频中的终点时间
        private String primaryEntityId;
        private Interact interact;
        private PlayerDots mPlayerDots;
        private BranchEpisodeInfo branchEpisodeInfo;
        private boolean aiRecognizePeopleEnabled;
        private boolean aiRecognizeGoodsEnabled;
        private boolean supportAIFastForward;
        private int[] aiSubtitlePos;
        private boolean ivosEnabled;
        private ChatRoomInfo chatRoomInfo;

        /**
         * Seeds the builder from info through its public getters. The one exception is
         * aiSubtitlePos, which is read straight from the private field because a nested class may
         * access it. Everything is copied by reference, so later changes to, for example, the
         * mp4Res list show in both the source and the new object. A null info throws
         * NullPointerException at the first getter. Because this is returned, further setters can
         * override single fields before build.
         */
        public Builder copyFrom(PlayerVideoInfo info)
        {
            // getOrder writes a debug log line, so every copy logs here as well as in the
            // constructor.
            order(info.getOrder());
            title(info.getTitle());
            description(info.getDescription());
            duration(info.getDuration());
            startTime(info.getStartTime());
            endTime(info.getEndTime());
            tvId(info.getId());
            url(info.getUrl());
            length(info.getLength());
            img(info.getImg());
            subtitle(info.getSubtitle());
            mp4Res(info.getMp4Res());
            webUrl(info.getWebUrl());
            liveType(info.getLiveType());
            // Each boolean goes back through its int setter as 1 or 0, which that setter maps to
            // the same boolean, so the flag round-trips unchanged.
            isOpenDanmaku(info.isOpenDanmaku() ? 1 : 0);
            isShowDanmakuContent(info.isShowDanmakuContent() ? 1 : 0);
            isShowDanmakuSend(info.isShowDanmakuSend() ? 1 : 0);
            isSupportDanmakuFake(info.isSupportDanmakuFake() ? 1 : 0);
            anchorName(info.getAnchorName());
            videoCtype(info.getVideoCtype());
            sourceId(info.getSourceId());
            videoUnlockedType(info.getUnlockedType());
            previewImage(info.getPreViewImg());
            this.playDataSizeInfos(info.getPlayerDataSizeInfos());
            starInfoMap(info.getStarInfoMap());
            cutPictureStatus(info.getCutPictureLimitStatus());
            // Getter and setter names differ here: getCutSegmentLimitStatus pairs with
            // videoCaptureLimitState, and getCutSegmentLimitDetailStatus pairs with
            // cutSegmentLimitDetalStatus.
            videoCaptureLimitState(info.getCutSegmentLimitStatus());
            cutSegmentLimitDetalStatus(info.getCutSegmentLimitDetailStatus());
            captureVideoTimeList(info.getCutSegmentAllowTimeList());
            cutGifStatus(info.getCutGifStatus());
            gifEditStatus(info.getGifEditStatus());
            // isSegmentVideo collapses the stored int to a boolean, so any stored value other than
            // 1 (for example 2) is copied as 0.
            segment(info.isSegmentVideo() ? 1 : 0);
            vipTypes(info.getVipTypes());
            setShareH5Url(info.getShareH5Url());
            // The built object's getDanmuRoleType returns whatever setDanmuType stored.
            setDanmuType(info.getDanmuRoleType());
            setAudioMode(info.getAudioMode());
            setShareWxImage(info.getShareWxImage());
            setNeedProduceWxImg(info.getNeedProduceWxImg());
            setNotShareControlIds(info.getNotShareChannelIds());
            videoAvailable(info.getVideoAvailable());
            videoHotInfo(info.getVideoHotInfo());
            playerTopicInfos(info.getTopicInfos());
            playMode(info.getPlayMode());
            episodeType(info.getEpisodeType());
            contentType(info.getContentType());
            interactVideoInfo(info.getInteractVideoInfo());
            incompleteFeatureFilm(info.getIncompleteFeatureFilm());
            isCutVideo(info.isCutVideo());
            fatherEpisodeId(info.getFatherEpisodeId());
            cutVideoStartPoint(info.getCutVideoStartPoint());
            cutVideoEndPoint(info.getCutVideoEndPoint());
            primaryEntityId(info.getPrimaryEntityId());
            // Copies the current values, including any set after build through
            // setDanmakuPackageCount or setDanmakuGlobalPublishTime on info.
            danmakuPackageCount(info.getDanmakuPackageCount());
            danmakuGlobalPublishTime(info.getDanmakuGlobalPublishTime());
            playerDots(info.getPlayerDots());
            interact(info.getInteract());
            branchEpisode(info.getBranchEpisodeInfo());
            enableOrDisableAIRecognizePeople(info.isAIRecognizePeopleEnabled());
            enableOrDisableAIRecognizeGoods(info.isAIRecognizeGoodsEnabled());
            supportAIFastForward(info.isSupportAIFastForward());
            // getAiSubtitlePos returns this same array, so the direct field read gives the same
            // reference.
            setAISubtitlePos(info.aiSubtitlePos);
            enableOrDisableIVOS(info.isIVOSEnabled());
            chatRoomInfo(info.getChatRoomInfo());
            return this;
        }

        public Builder chatRoomInfo(ChatRoomInfo info)
        {
            this.chatRoomInfo = info;
            return this;
        }

        public Builder enableOrDisableIVOS(boolean enable)
        {
            this.ivosEnabled = enable;
            return this;
        }

        /**
         * The array is kept by reference; writes into its elements after build are visible through
         * getAiSubtitlePos.
         */
        public Builder setAISubtitlePos(int[] pos)
        {
            this.aiSubtitlePos = pos;
            return this;
        }

        public Builder supportAIFastForward(boolean supportFastForward)
        {
            this.supportAIFastForward = supportFastForward;
            return this;
        }

        public Builder enableOrDisableAIRecognizePeople(boolean enable)
        {
            this.aiRecognizePeopleEnabled = enable;
            return this;
        }

        public Builder enableOrDisableAIRecognizeGoods(boolean enable)
        {
            this.aiRecognizeGoodsEnabled = enable;
            return this;
        }

        public Builder playerDots(PlayerDots dots)
        {
            mPlayerDots = dots;
            return this;
        }

        public Builder branchEpisode(BranchEpisodeInfo branchEpisodeInfo)
        {
            this.branchEpisodeInfo = branchEpisodeInfo;
            return this;
        }

        public Builder interact(Interact interact)
        {
            this.interact = interact;
            return this;
        }

        public Builder primaryEntityId(String primaryEntityId)
        {
            this.primaryEntityId = primaryEntityId;
            return this;
        }

        /**
         * Start and end are stored as given. Nothing checks that start precedes end or that either
         * is non-negative.
         */
        public Builder cutVideoStartPoint(long start)
        {
            cut_video_start_point = start;
            return this;
        }

        public Builder cutVideoEndPoint(long end)
        {
            cut_video_end_point = end;
            return this;
        }

        public Builder fatherEpisodeId(String episodeId)
        {
            father_episode_id = episodeId;
            return this;
        }

        public Builder isCutVideo(boolean isCut)
        {
            is_cut_video = isCut;
            return this;
        }

        public Builder incompleteFeatureFilm(String incompleteFeatureFilm)
        {
            incomplete_feature_film = incompleteFeatureFilm;
            return this;
        }

        public Builder interactVideoInfo(InteractVideoInfo info)
        {
            interactVideoInfo = info;
            return this;
        }

        public Builder contentType(int type)
        {
            content_type = type;
            return this;
        }

        public Builder episodeType(int type)
        {
            episode_type = type;
            return this;
        }

        public Builder playMode(int mode)
        {
            play_mode = mode;
            return this;
        }

        public Builder playerTopicInfos(List<PlayerTopicInfo> playerTopicInfos)
        {
            topic_info = playerTopicInfos;
            return this;
        }

        public Builder videoHotInfo(VideoHotInfo hotInfo)
        {
            video_hot = hotInfo;
            return this;
        }

        public Builder videoAvailable(int availeble)
        {
            video_available = availeble;
            return this;
        }

        public Builder setNotShareControlIds(String notShareChannelIds)
        {
            not_share_control_ids = notShareChannelIds;
            return this;
        }

        public Builder setNeedProduceWxImg(String needProduceWxImg)
        {
            need_produce_wx_img = needProduceWxImg;
            return this;
        }

        public Builder setShareWxImage(String shareWxImg)
        {
            shareWxImage = shareWxImg;
            return this;
        }

        public Builder setAudioMode(int audioMode)
        {
            audio_mode = audioMode;
            return this;
        }

        public Builder setDanmuType(int type)
        {
            danmuType = type;
            return this;
        }

        public Builder setShareH5Url(String url)
        {
            share_h5_url = url;
            return this;
        }

        public Builder vipTypes(int[] vipTypes)
        {
            this.vipTypes = vipTypes;
            return this;
        }

        /**
         * Only 1 later reads as true in isSegmentVideo; 0 and every other value read as false.
         */
        public Builder segment(int segment)
        {
            isSegment = segment;
            return this;
        }

        public Builder gifEditStatus(int status)
        {
            gifEditStatus = status;
            return this;
        }

        public Builder cutGifStatus(int status)
        {
            cutGifStatus = status;
            return this;
        }

        /**
         * Kept by reference. The built object holds the list in a transient field, so it is
         * dropped when that object is serialized.
         */
        public Builder captureVideoTimeList(ArrayList<Pair> timeList)
        {
            cutSegmentAllowTimeList = timeList;
            return this;
        }

        /**
         * Writes cutSegmentLimitDetailStatus, which the built object returns from
         * getCutSegmentLimitDetailStatus.
         */
        public Builder cutSegmentLimitDetalStatus(int limitStatus)
        {
            cutSegmentLimitDetailStatus = limitStatus;
            return this;
        }

        /**
         * Writes cutSegmentLimitStatus despite the method name; the built object returns it from
         * getCutSegmentLimitStatus.
         */
        public Builder videoCaptureLimitState(int limitStatus)
        {
            cutSegmentLimitStatus = limitStatus;
            return this;
        }

        public Builder cutPictureStatus(int status)
        {
            cutPictureStatus = status;
            return this;
        }

        /**
         * Passing null replaces the default empty map, and getStarInfoMap on the built object then
         * returns null.
         */
        public Builder starInfoMap(StarInfoMap map)
        {
            mStarInfoMap = map;
            return this;
        }

        public Builder playDataSizeInfos(List<PlayerDataSizeInfo> infos)
        {
            this.res_infos = infos;
            return this;
        }

        public Builder previewImage(PreviewImage image)
        {
            pre_img = image;
            return this;
        }

        /**
         * Without this call, the built object's danmakuGlobalPublishTime is null rather than the
         * outer initializer "-1". The same holds for danmakuPackageCount below.
         */
        public Builder danmakuGlobalPublishTime(String time)
        {
            danmaku_global_publish_time = time;
            return this;
        }

        public Builder danmakuPackageCount(String count)
        {
            danmaku_package_count = count;
            return this;
        }

        public Builder order(int order)
        {
            this.order = order;
            return this;
        }

        public Builder title(String title)
        {
            this.title = title;
            return this;
        }

        public Builder description(String desc)
        {
            this.desc = desc;
            return this;
        }

        public Builder length(int len)
        {
            this.len = len;
            return this;
        }

        public Builder duration(String duration)
        {
            this.duration = duration;
            return this;
        }

        public Builder startTime(String time)
        {
            this.startTime = time;
            return this;
        }

        public Builder endTime(String time)
        {
            this.endTime = time;
            return this;
        }

        public Builder tvId(String tvId)
        {
            this.tvId = tvId;
            return this;
        }

        public Builder url(String url)
        {
            this.url = url;
            return this;
        }

        public Builder img(String img)
        {
            this._img = img;
            return this;
        }

        public Builder mp4Res(List<PlayerRate> res)
        {
            this.res = res;
            return this;
        }

        public Builder subtitle(String sub)
        {
            this.subtitle = sub;
            return this;
        }

        public Builder webUrl(String url)
        {
            this.web_url = url;
            return this;
        }

        /**
         * Stored under provider and surfaced by getLiveType.
         */
        public Builder liveType(String type)
        {
            provider = type;
            return this;
        }

        /**
         * Maps the int flag to a boolean: 1 gives true, while 0, 2 or -1 all give false. The next
         * three flag setters follow the same rule.
         */
        public Builder isOpenDanmaku(int isOpenDanmaku)
        {
            this.bullet_hell = isOpenDanmaku == 1;
            return this;
        }

        public Builder isShowDanmakuContent(int isShowDanmakuContent)
        {
            this.bullet_content = isShowDanmakuContent == 1;
            return this;
        }

        public Builder isShowDanmakuSend(int isShowDanmakuSend)
        {
            this.bullet_icon = isShowDanmakuSend == 1;
            return this;
        }

        public Builder isSupportDanmakuFake(int isSupportDanmakuFake)
        {
            this.bullet_fack = isSupportDanmakuFake == 1;
            return this;
        }

        public Builder anchorName(String name)
        {
            anchorName = name;
            return this;
        }

        public Builder videoCtype(int videoCtype)
        {
            video_ctype = videoCtype;
            return this;
        }

        public Builder sourceId(String sid)
        {
            source_id = sid;
            return this;
        }

        public Builder videoUnlockedType(int type)
        {
            videoUnlockedType = type;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. The builder can keep
         * being modified without affecting instances already built, except through shared
         * references.
         */
        public PlayerVideoInfo build()
        {
            return new PlayerVideoInfo(this);
        }
    }

    /**
     * This is the only constructor and is reached through Builder.build. Java runs the outer field
     * initializers before this body, so every assignment below overrides them, and the effective
     * defaults are the Builder's. For example, an unset builder cutPictureStatus is 0, so
     * getCutPictureLimitStatus returns 0, not -1. Likewise an unset need_produce_wx_img makes
     * needProduceWxImg null rather than "0".
     */
    private PlayerVideoInfo(Builder builder)
    {
        // Logs the incoming order at debug level once per build.
        DebugLog.d(TAG, "PlayerVideoInfo builder._od = " + builder.order);
        order = builder.order;
        length = builder.len;
        title = builder.title;
        description = builder.desc;
        duration = builder.duration;
        startTime = builder.startTime;
        endTime = builder.endTime;
        id = builder.tvId;
        url = builder.url;
        img = builder._img;
        subtitle = builder.subtitle;
        mp4Res = builder.res;
        webUrl = builder.web_url;
        // The builder's provider field feeds liveType.
        liveType = builder.provider;
        isOpenDanmaku = builder.bullet_hell;
        isShowDanmakuContent = builder.bullet_content;
        isShowDanmakuSend = builder.bullet_icon;
        isSupportDanmakuFake = builder.bullet_fack;
        danmakuGlobalPublishTime = builder.danmaku_global_publish_time;
        danmakuPackageCount = builder.danmaku_package_count;
        anchorName = builder.anchorName;
        videoCtype = builder.video_ctype;
        sourceId = builder.source_id;
        preImg = builder.pre_img;
        playerDataSizeInfos = builder.res_infos;
        mStarInfoMap = builder.mStarInfoMap;
        cutPictureLimitStatus = builder.cutPictureStatus;
        cutSegmentLimitStatus = builder.cutSegmentLimitStatus;
        cutSegmentLimitDetailStatus = builder.cutSegmentLimitDetailStatus;
        cutSegmentAllowTimeList = builder.cutSegmentAllowTimeList;
        cutGifStatus = builder.cutGifStatus;
        gifEditStatus = builder.gifEditStatus;
        // Keeps the raw int; isSegmentVideo interprets it when read.
        isSegmetVideo = builder.isSegment;
        vipTypes = builder.vipTypes;
        shareH5Url = builder.share_h5_url;
        danmuRoleType = builder.danmuType;
        audio_mode = builder.audio_mode;
        shareWxImage = builder.shareWxImage;
        needProduceWxImg = builder.need_produce_wx_img;
        notShareChannelIds = builder.not_share_control_ids;
        videoAvailable = builder.video_available;
        videoHotInfo = builder.video_hot;
        topicInfos = builder.topic_info;
        play_mode = builder.play_mode;
        episode_type = builder.episode_type;
        content_type = builder.content_type;
        interactVideoInfo = builder.interactVideoInfo;
        incompleteFeatureFilm = builder.incomplete_feature_film;
        isCutVideo = builder.is_cut_video;
        fatherEpisodeId = builder.father_episode_id;
        cutVideoStartPoint = builder.cut_video_start_point;
        cutVideoEndPoint = builder.cut_video_end_point;
        primaryEntityId = builder.primaryEntityId;
        interact = builder.interact;
        mPlayerDots = builder.mPlayerDots;
        branchEpisodeInfo = builder.branchEpisodeInfo;
        aiRecognizePeopleEnabled = builder.aiRecognizePeopleEnabled;
        aiRecognizeGoodsEnabled = builder.aiRecognizeGoodsEnabled;
        supportAIFastForward = builder.supportAIFastForward;
        aiSubtitlePos = builder.aiSubtitlePos;
        ivosEnabled = builder.ivosEnabled;
        chatRoomInfo = builder.chatRoomInfo;
        // Default is -1 from the builder when videoUnlockedType was never called.
        unlockedType = builder.videoUnlockedType;
    }

    public ChatRoomInfo getChatRoomInfo()
    {
        return chatRoomInfo;
    }

    public boolean isIVOSEnabled()
    {
        return ivosEnabled;
    }

    /**
     * Returns the internal array itself, so writes into it change this object's state.
     */
    public int[] getAiSubtitlePos()
    {
        return aiSubtitlePos;
    }

    public boolean isSupportAIFastForward()
    {
        return supportAIFastForward;
    }

    public boolean isAIRecognizePeopleEnabled()
    {
        return aiRecognizePeopleEnabled;
    }

    public boolean isAIRecognizeGoodsEnabled()
    {
        return aiRecognizeGoodsEnabled;
    }

    public PlayerDots getPlayerDots()
    {
        return mPlayerDots;
    }

    /**
     * 获得视频片段截取限制详情
     */
    public int getCutSegmentLimitDetailStatus()
    {
        return cutSegmentLimitDetailStatus;
    }

    /**
     * 获得可被截取的起始时间点
     */
    public ArrayList<Pair> getCutSegmentAllowTimeList()
    {
        // May be null, either when never set or on an instance restored by deserialization,
        // because the field is transient.
        return cutSegmentAllowTimeList;
    }

    /**
     * 获得视频片段截取限制
     */
    public int getCutSegmentLimitStatus()
    {
        return cutSegmentLimitStatus;
    }

    /**
     * 获得图片截取状态
     */
    public int getCutPictureLimitStatus()
    {
        return cutPictureLimitStatus;
    }

    public boolean isCutVideo()
    {
        return isCutVideo;
    }

    public String getIncompleteFeatureFilm()
    {
        return incompleteFeatureFilm;
    }

    public InteractVideoInfo getInteractVideoInfo()
    {
        return interactVideoInfo;
    }

    public BranchEpisodeInfo getBranchEpisodeInfo()
    {
        return branchEpisodeInfo;
    }

    public int getContentType()
    {
        return content_type;
    }

    public int getEpisodeType()
    {
        return episode_type;
    }

    public int getPlayMode()
    {
        return play_mode;
    }

    /**
     * True only when the stored value is exactly 1; for example, 2 or -1 give false.
     */
    public boolean isSegmentVideo()
    {
        return isSegmetVideo == 1 ? true : false;
    }

    public String getShareWxImage()
    {
        return shareWxImage;
    }

    public String getNeedProduceWxImg()
    {
        return needProduceWxImg;
    }

    public String getNotShareChannelIds()
    {
        return notShareChannelIds;
    }

    public int getVideoAvailable()
    {
        return videoAvailable;
    }

    public int getAudioMode()
    {
        return audio_mode;
    }

    public int getDanmuRoleType()
    {
        return danmuRoleType;
    }

    public String getShareH5Url()
    {
        return shareH5Url;
    }

    public int[] getVipTypes()
    {
        return vipTypes;
    }

    /**
     * 获取GIF状态
     */
    public int getCutGifStatus()
    {
        return cutGifStatus;
    }

    public int getGifEditStatus()
    {
        return gifEditStatus;
    }

    public boolean isOpenDanmaku()
    {
        return isOpenDanmaku;
    }

    public boolean isShowDanmakuContent()
    {
        return isShowDanmakuContent;
    }

    /*
     * 是否显示发弹幕图标
     */
    public boolean isShowDanmakuSend()
    {
        return isShowDanmakuSend;
    }

    public boolean isSupportDanmakuFake()
    {
        return isSupportDanmakuFake;
    }

    public String getDanmakuGlobalPublishTime()
    {
        return danmakuGlobalPublishTime;
    }

    /**
     * One of only two mutators on a built object. A later copyFrom picks up the new value.
     */
    public void setDanmakuGlobalPublishTime(String data)
    {
        danmakuGlobalPublishTime = data;
    }

    public String getDanmakuPackageCount()
    {
        return danmakuPackageCount;
    }

    /**
     * Stored as given, with no check that the string holds a number.
     */
    public void setDanmakuPackageCount(String data)
    {
        danmakuPackageCount = data;
    }

    public String getAnchorName()
    {
        return anchorName;
    }

    public int getVideoCtype()
    {
        return videoCtype;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public int getUnlockedType()
    {
        return unlockedType;
    }

    public PreviewImage getPreViewImg()
    {
        return preImg;
    }

    public VideoHotInfo getVideoHotInfo()
    {
        return videoHotInfo;
    }

    public List<PlayerDataSizeInfo> getPlayerDataSizeInfos()
    {
        return playerDataSizeInfos;
    }

    public StarInfoMap getStarInfoMap()
    {
        return mStarInfoMap;
    }

    public List<PlayerTopicInfo> getTopicInfos()
    {
        return topicInfos;
    }

    /**
     * Logs on every call, including the call made by copyFrom.
     */
    public int getOrder()
    {
        DebugLog.d(TAG, "PlayerVideoInfo order = " + order);
        return order;
    }

    public int getLength()
    {
        return length;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDuration()
    {
        return duration;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public String getId()
    {
        return id;
    }

    public String getUrl()
    {
        return url;
    }

    public String getImg()
    {
        return img;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public List<PlayerRate> getMp4Res()
    {
        return mp4Res;
    }

    public String getWebUrl()
    {
        return webUrl;
    }

    public String getLiveType()
    {
        return liveType;
    }

    public String getPrimaryEntityId()
    {
        return primaryEntityId;
    }

    public String getFatherEpisodeId()
    {
        return fatherEpisodeId;
    }

    public long getCutVideoStartPoint()
    {
        return cutVideoStartPoint;
    }

    public long getCutVideoEndPoint()
    {
        return cutVideoEndPoint;
    }

    public Interact getInteract()
    {
        return interact;
    }

    /**
     * The initializers on the fields below run before the constructor body and are then
     * overwritten by builder values, so they never show in a built object.
     */
    private int order;
    private String title;
    private String description;
    /**
     * The builder's len also defaults to -1, so an unset length still reads -1, but through the
     * builder.
     */
    private int length = -1;
    private String duration;
    private String startTime;
    private String endTime;
    private String id;
    private String url;
    private String img;
    private String subtitle;
    private List<PlayerRate> mp4Res;
    /**
     * Overwritten by the builder's web_url, which also starts as "" but is null if webUrl(null)
     * was called.
     */
    private String webUrl = "";
    private String liveType;
    private boolean isOpenDanmaku;// 是否开启弹幕
    private boolean isShowDanmakuContent;// 是否显示内容高亮
    private boolean isShowDanmakuSend;// 是否显示发送弹幕图标
    private boolean isSupportDanmakuFake; // 是否支持虚拟弹幕
    private String anchorName = "";
    private int videoCtype = -1;
    private String sourceId = "";
    private PreviewImage preImg;
    private List<PlayerDataSizeInfo> playerDataSizeInfos;
    private StarInfoMap mStarInfoMap;
    private int unlockedType = -1;//视频锁定类型
    /**
     * These three -1 initializers are replaced by builder ints that default to 0. A built object
     * therefore reports 0 when the status setters were not called.
     */
    private int cutPictureLimitStatus = -1;// 截图状态
    private int cutSegmentLimitStatus = -1;// 视频片段截取限制
    private int cutSegmentLimitDetailStatus = -1;// 视频片段截取限制详情
    /**
     * Skipped by Java serialization, so a deserialized copy has null here.
     */
    private transient ArrayList<Pair> cutSegmentAllowTimeList;// 可被截取的起始时间点

    private int cutGifStatus;//发送视频gif状态
    private int gifEditStatus;//可编辑的gif状态
    //是否切片
    private int isSegmetVideo;
    //影片的会员类型
    private int[] vipTypes;
    //分享h5链接
    private String shareH5Url = "";
    // 播放模式
    private int play_mode;
    private int danmuRoleType;//弹幕的type类型
    //音频模式值
    private int audio_mode;
    private String shareWxImage;//微信分享图片url，用于微信分享时使用
    /**
     * Replaced by the builder's need_produce_wx_img, which is null unless setNeedProduceWxImg was
     * called.
     */
    private String needProduceWxImg = "0";//是否生成图片
    private String notShareChannelIds;//不分享渠道ids
    /**
     * Replaced by the builder's video_available, which is also 0 by default.
     */
    private int videoAvailable = 0;//视频是否已下架
    private VideoHotInfo videoHotInfo; //集高峰值信息对象
    private List<PlayerTopicInfo> topicInfos;  //话题类信息
    private int episode_type;//剧集类型
    private int content_type; //内容类型
    private InteractVideoInfo interactVideoInfo;//交互视频 信息
    private String incompleteFeatureFilm;
    private boolean isCutVideo;//标识当前视频是否为由长视频一键截取过来的短视频
    private String fatherEpisodeId;//主节目视频id
    private long cutVideoStartPoint;//截取的视频在主长视频中的起点时间
    private long cutVideoEndPoint;//截取的视频在主长视频中的终点时间
    private String primaryEntityId;
    private Interact interact;
    private PlayerDots mPlayerDots;
    private BranchEpisodeInfo branchEpisodeInfo;
    private boolean aiRecognizePeopleEnabled;
    private boolean aiRecognizeGoodsEnabled;
    private boolean supportAIFastForward;
    private int[] aiSubtitlePos;
    private boolean ivosEnabled;
    private ChatRoomInfo chatRoomInfo;
}
