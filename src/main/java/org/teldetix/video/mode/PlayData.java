/*
 * Carries the parameters handed to the player when playback starts: ids, title, preview images,
 * play address and its type, start time, bit rate, audio and subtitle choices, statistics, and
 * many integer flags. Instances come only from the nested Builder: build() passes the builder to
 * the private constructor, which copies its values in, and Builder.copyFrom reads an existing
 * instance's getters back into a builder so a changed copy can be built. Most fields are fixed
 * once built, but a few public setters still change videoType, k_from, logo, the hidden-logo list,
 * cpt_r, plist_id, speed, card name and statistics. equals and hashCode look at a fixed subset of
 * the fields, so instances that differ only outside that subset count as equal.
 */
package org.teldetix.video.mode;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.statistics.compat.StatisticsConverter;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.velreren.baselib.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.velreren.context.mode.ModeContext;

/**
 * 播放器初始化时传入的信息
 */
public final class PlayData implements Serializable {

    /**
     * 普通视频
     */
    public static final int CTYPE_NORMAL = 0;

    /**
     * 活动
     */
    public static final int CTYPE_SUBJECT = 1;

    /**
     * 广告
     */
    public static final int CTYPE_AD = 2;

    /**
     * 直播
     */
    public static final int CTYPE_LIVE = 3;

    /**
     * 未知
     */
    public static final int CTYPE_UNKNOWN = -1;

    /**
     * Values for assignTvidOrVid; ASSIGN_DEFAULT equals the -1 that both PlayData and Builder
     * start from, so an instance built without calling assignTvidOrVid carries ASSIGN_DEFAULT.
     */
    public static final int ASSIGN_TVID = 1;

    public static final int ASSIGN_VID = 2;

    public static final int ASSIGN_DEFAULT = -1;

    /**
     * 默认码流
     */
    public static final int BIT_RATE_UNKNOWN = -1;

    /**
     * Has SOURCE retention, so it exists only in source and cannot be read at runtime; the
     * play-type values are the int constants that follow, and they are stored in playType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayType {
    }

    /**
     * Play type: Manual start play video.
     */
    public static final int PLAY_TYPE_MANUAL = 0;

    /**
     * Play type: Auto start play video.
     */
    public static final int PLAY_TYPE_AUTO = 1;

    //默认以tv_id为准
    public static final int TV_CHECK_RC = 0;

    //默认以album id 为准
    public static final int ALBUM_CHECK_RC = 1;

    //忽略付费检查
    public static final int IGNORE_ALL_RC = 2;

    /**
     * Fixed stream version for Java serialization; serialized forms stay readable only while this
     * number stays the same, and a mismatch makes deserialization fail.
     */
    private static final long serialVersionUID = 8489251192361848337L;

    /**
     * 视频影片标题
     */
    private final String title;

    /**
     * 视频专辑 id
     */
    private final String albumId;
    /**
     * 视频影片 id
     */
    private final String tvId;

    /**
     * wap 页面地址
     */
    private final String h5Url;

    /**
     * 控制是否要对专辑，或tv id做付费检查
     */
    private int rcCheckPolicy = TV_CHECK_RC;

    /**
     * 视频类型标识
     */
    private int ctype = CTYPE_UNKNOWN;
    /**
     * 视频类型
     */
    private int videoType;

    /**
     * VR 类型
     **/
    private final int panoramaType;

    /**
     * 视频维度类型
     **/
    private final int dimensionType;

    /**
     * 预览图
     */
    private final String loadImage;

    /**
     * 播放页surface区域的高斯模糊的预览图
     */
    private final String subLoadImage;

    /**
     * 播放地址类型
     */
    private final int playAddressType;

    /**
     * url or dir of the video file
     */
    private final String playAddress;

    /**
     * 来源，用于区分视频来源
     */
    private final int cupidSource;

    /**
     * 开始播放时间，单位 毫秒
     */
    private final int playTime;

    /**
     * 播放的码率
     */
    private int bitRate = BIT_RATE_UNKNOWN;

    /**
     * 播统代参数
     */
    private PlayerStatistics playerStatistics;

    /**
     * 此处是接入渠道的类型
     */
    private int businessType;

    /**
     * 调度域名
     */
    private String sourceId;

    /**
     * Set by Builder.k_from or the deprecated setter; neither equals nor hashCode reads it.
     */
    private String k_from;

    private String extend_info;

    /**
     * 设置是否上报最后一次心跳播放记录
     * 默认值：true
     */
    private boolean isSaveRc = true;

    /**
     * 设置最后一次心跳播放的记录的时间间隔。单位秒
     */
    private int saveRcTime;

    /**
     * 码率指定播放需要添加的Extend字段
     */
    private String urlExtend;

    /**
     * 字幕语言
     */
    private int subtitleLang;

    /**
     * 音频轨道
     */
    private int audioType = 0;

    /**
     * 手动/自动播放
     */
    private int playType = PLAY_TYPE_MANUAL;

    /**
     * vv上报
     */
    private boolean isUploadVV = true;

    /**
     * The constructor overwrites these initializers, so an instance ends up with the Builder's
     * values, whose defaults here are the same (cid -1, logo 1, cpt_r -1).
     */
    private int cid = -1;
    private int logo = 1;
    /**
     * equalTo compares this field with ==, so two instances match on it only when they hold the
     * very same list object, or both hold null.
     */
    private ArrayList<String> logoHiddenList;
    private int cpt_r = -1;
    private String plist_id;
    private int adid;
    private String belongCardName;
    private int audioLang = 0;
    private int audioChannelType = 0;
    private int hdrType = -1;

    /**
     * Builder also defaults this to -1, so -1 means playScene(...) was never called.
     */
    private int playScene = -1;

    /**
     * equalTo compares fv through StringUtils.equals, but hashCode calls fv.hashCode() directly,
     * so a null passed to Builder.fv makes hashCode throw NullPointerException.
     */
    private String fv = "";

    private int assignTvidOrVid = -1;

    private int content_type;
    private int episode_type;
    private int order;

    /**
     * 标识播放器控件类型
     */
    private int pc = -1;

    /**
     * Builder.sessionId has no initializer, so a built instance holds null here unless
     * sessionId(...) was called.
     */
    private String sessionId = "";

    private int supportBubble = 0;

    private int cupidPlayerType = 0;

    /**
     * 互动视频标识
     */
    private boolean isInteractVideo;

    private int plt_episode = 0;

    // 第三方平台的 code
    private String cupidInitSubType;
    // 获取播放地址时使用的su参数
    private int su = 0;
    /**
     * Built instances take the builder's value, which by default is the lowercased system language
     * from ModeContext, or zh_cn when that returns null.
     */
    private String appLang = "";
    /**
     * Neither compared nor hashed; toString prints only its ad code, sport type and pay type.
     */
    private CupidPlayData cupidPlayData;

    /**
     * Builder also starts at 100; the field is outside equals and hashCode, so setCurrentSpeed
     * never changes equality.
     */
    private int mCurrentSpeed = 100;

    private int playMode = 0;

    /**
     * Builder.premiumVideo has no default, so this becomes null unless premiumVideo(...) was
     * called; hashCode and equalTo call methods on it, so it must be non-null before they are
     * used.
     */
    private String mPremiumVideo = "";

    /**
     * Outside equals and hashCode; read by isRefresh and carried over by copyFrom.
     */
    private boolean refresh = true;

    //vrs param
    private String vrsParam;

    /**
     * Compared in equalTo but not mixed into hashCode, which keeps equal instances hashing alike.
     */
    private int cupidEpisodeScene;

    /**
     * Uses the djb2-style step h = h * 33 + value (h << 5 is h * 32, plus h), starting from 5381
     * and letting int overflow wrap. For example, a title whose hashCode is 1 gives 5381 * 33 + 1
     * = 177574 after the first step. Every String field read here, and playerStatistics, is
     * dereferenced, so each must be non-null. Every field hashed here is also compared in equalTo,
     * so equal instances always get the same hash.
     */
    @Override
    public int hashCode() {
        int h = 5381;
        h += (h << 5) + title.hashCode();
        h += (h << 5) + albumId.hashCode();
        h += (h << 5) + tvId.hashCode();

        h += (h << 5) + ctype;
        h += (h << 5) + panoramaType;
        h += (h << 5) + dimensionType;

        h += (h << 5) + loadImage.hashCode();
        h += (h << 5) + subLoadImage.hashCode();

        h += (h << 5) + playAddress.hashCode();
        h += (h << 5) + playAddressType;

        h += (h << 5) + cupidSource;
        h += (h << 5) + playTime;
        h += (h << 5) + businessType;
        h += (h << 5) + bitRate;
        h += (h << 5) + rcCheckPolicy;
        h += (h << 5) + content_type;
        h += (h << 5) + episode_type;
        h += (h << 5) + order;
        h += (h << 5) + pc;
        h += (h << 5) + videoType;
        h += (h << 5) + sourceId.hashCode();
        h += (h << 5) + audioType;
        // setStatistics can replace playerStatistics later, which changes this hash; an instance
        // kept in a hash-based collection should not be updated that way.
        h += (h << 5) + playerStatistics.hashCode();
        h += (h << 5) + audioLang;
        h += (h << 5) + audioChannelType;
        h += (h << 5) + hdrType;
        h += (h << 5) + playScene;
        h += (h << 5) + fv.hashCode();
        h += (h << 5) + assignTvidOrVid;
        h += (h << 5) + subtitleLang;
        h += (h << 5) + appLang.hashCode();
        h += (h << 5) + su;
        h += (h << 5) + vrsParam.hashCode();
        h += (h << 5) + mPremiumVideo.hashCode();
        h += (h << 5) + supportBubble;
        return h;
    }

    /**
     * Identity returns true at once; otherwise the argument must be a PlayData, and since null
     * fails instanceof it gives false, and then equalTo compares the fields.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof PlayData && equalTo((PlayData) o);
    }

    /**
     * Ignores h5Url, k_from, extend_info, saveRcTime, urlExtend, isUploadVV, cid, plist_id, adid,
     * belongCardName, mCurrentSpeed, plt_episode, refresh and cupidPlayData. Fields compared with
     * plain equals need a non-null value on this side, and logo, cpt_r, isSaveRc and playType are
     * compared even though hashCode leaves them out.
     */
    private boolean equalTo(PlayData another) {
        return title.equals(another.title)
                && albumId.equals(another.albumId)
                && tvId.equals(another.tvId)
                && ctype == another.ctype
                && panoramaType == another.panoramaType
                && dimensionType == another.dimensionType
                && loadImage.equals(another.loadImage)
                && subLoadImage.equals(another.subLoadImage)
                && playAddress.equals(another.playAddress)
                && playAddressType == another.playAddressType
                && cupidSource == another.cupidSource
                && playTime == another.playTime
                && businessType == another.businessType
                && bitRate == another.bitRate
                && rcCheckPolicy == another.rcCheckPolicy
                && videoType == another.videoType
                && sourceId.equals(another.getSourceId())
                && audioType == another.getAudioType()
                && playerStatistics.equals(another.playerStatistics)
                && isSaveRc == another.isSaveRc
                && playType == another.playType
                && logo == another.logo
                && logoHiddenList == another.logoHiddenList
                && audioLang == another.audioLang
                && audioChannelType == another.audioChannelType
                && hdrType == another.hdrType
                && cpt_r == another.cpt_r
                && su == another.su
                && playScene == another.playScene
                && assignTvidOrVid == another.assignTvidOrVid
                && StringUtils.equals((CharSequence) fv, (CharSequence) another.fv)
                && content_type == another.content_type
                && episode_type == another.episode_type
                && order == another.order
                && pc == another.pc
                && StringUtils.equals((CharSequence) sessionId, (CharSequence) another.sessionId)
                && StringUtils.equals((CharSequence) cupidInitSubType, (CharSequence) another.cupidInitSubType)
                && subtitleLang == another.subtitleLang
                && supportBubble == another.supportBubble
                && StringUtils.equals((CharSequence) appLang, (CharSequence) another.appLang)
                && StringUtils.equals((CharSequence) vrsParam, (CharSequence) another.vrsParam)
                && playMode == another.playMode
                && cupidPlayerType == another.cupidPlayerType
                && isInteractVideo == another.isInteractVideo
                && mPremiumVideo.equals(another.mPremiumVideo)
                && cupidEpisodeScene == another.cupidEpisodeScene;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getTitle() {
        return title;
    }

    @Deprecated
    public void setTitle(String title) {
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    /**
     * id in Iqiyi backend server
     */
    public String getTvId() {
        return tvId;
    }

    /**
     * 获取视频Id
     * @deprecated use {@link #getTvId()}
     */
    @Deprecated
    public String getTv_id() {
        return getTvId();
    }

    /**
     * Get ctype.
     */
    public int getCtype() {
        return ctype;
    }

    /**
     * Set ctype.
     */
    @Deprecated
    public void setCtype(int ctype) {
    }

    public int getPanoramaType() {
        return panoramaType;
    }

    public int getDimensionType() {
        return dimensionType;
    }

    public String getLoadImage() {
        return loadImage;
    }

    @Deprecated
    public void setLoad_image(String loadImage) {
    }

    public String getSubLoadImage() {
        return subLoadImage;
    }

    /**
     * Set video source.
     *
     * @deprecated use {@link Builder#playAddressType(int)} instead
     */
    @Deprecated
    public void setMediaType(int mediaType) {
        // NOTE: WARNING!!! DO NOT USE
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    /**
     * Returns the same field as getPlayAddressType.
     */
    @Deprecated
    public int getMediaType() {
        return playAddressType;
    }

    public String getPlayAddress() {
        return this.playAddress;
    }

    /**
     * Same value as getPlayAddress, which copyFrom reads.
     */
    public String getPlayAddr() {
        return this.playAddress;
    }


    public int getCupidSource() {
        return cupidSource;
    }

    /**
     * When built through the Builder this is either -1 or at least 1000 ms, because
     * Builder.playTime drops smaller values.
     */
    public int getPlayTime() {
        return playTime;
    }

    public int getBusinessType() {
        return businessType;
    }

    /**
     * set play addr
     *
     * @deprecated use {@link Builder#playAddr(String)}
     */
    @Deprecated
    public void setPlayAddr(String playAddr) {
        // NOTE: WARNING!!! DO NOT USE
    }


    public int getBitRate() {
        return bitRate;
    }


    public String getH5Url() {
        return h5Url;
    }

    /**
     * The builder's default of 0 is TV_CHECK_RC; any int passed to Builder.rcCheckPolicy is stored
     * as given.
     */
    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public String getFv() {
        return fv;
    }

    public int getAssignTvidOrVid() {
        return assignTvidOrVid;
    }

    /**
     * Get in-house video type.
     */
    public int getVideoType() {
        return videoType;
    }

    /**
     * Set in-house video type.
     *
     * @deprecated use {@link Builder#videoType(int)}
     */
    @Deprecated
    public void setVideoType(int videoType) {
        // videoType is read by both equals and hashCode, so calling this changes the hash of an
        // existing instance.
        this.videoType = videoType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getK_from() {
        return k_from;
    }

    @Deprecated
    public void setK_from(String k_from) {
        this.k_from = k_from;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    /**
     * @deprecated use {@link Builder#playerStatistics(PlayerStatistics)}
     */
    @Deprecated
    public void setStatistics(QYStatistics stat) {
        // Turns the QYStatistics shape into a PlayerStatistics through StatisticsConverter and
        // replaces the current statistics, a field that both equals and hashCode read.
        playerStatistics = StatisticsConverter.fromQYStatistics(stat);
    }


    public boolean isSaveRc() {
        return isSaveRc;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public String getUrlExtend() {
        return urlExtend;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }


    public int getPlayType() {
        return playType;
    }

    /**
     * 是否上报vv
     */
    public boolean isUploadVV() {
        return isUploadVV;
    }

    public int getCid() {
        return cid;
    }

    /**
     * 获取水印信息
     */
    public int getLogo() {
        return logo;
    }

    /**
     * 设置水印信息
     */
    public void setLogo(int logo) {
        // logo takes part in equalTo but not in hashCode, so changing it can make an instance that
        // used to be equal become unequal.
        this.logo = logo;
    }

    /**
     * set the pqy need hide logo
     */
    public void setLogoHiddenList(ArrayList<String> logoHiddenList) {
        // Stores the caller's list itself; since equalTo compares it by reference, later changes
        // to the list's contents do not affect equality.
        this.logoHiddenList = logoHiddenList;
    }

    /**
     * get the pqy need hide logo
     */
    public ArrayList<String> getLogoHiddenList() {
        return logoHiddenList;
    }


    /**
     * VV接入的二级接入id
     */
    public int getCpt_r() {
        return cpt_r;
    }

    public void setCpt_r(int cpt_r) {
        // cpt_r is compared in equalTo, so changing it affects equality but not the hash.
        this.cpt_r = cpt_r;
    }

    /**
     * 播单号
     */
    public String getPlist_id() {
        return plist_id;
    }

    /**
     * 设置播单号
     */
    public void setPlist_id(String plist_id) {
        // plist_id is outside equals and hashCode, so this setter never changes equality.
        this.plist_id = plist_id;
    }

    /**
     * 广告id
     */
    public int getAdid() {
        return adid;
    }

    /**
     * 视频播放速度
     */
    public void setCurrentSpeed(int param) {

        // Only the stored speed changes; equality and hash stay the same.
        this.mCurrentSpeed = param;

    }

    public int getCurrentSpeed() {

        return mCurrentSpeed;
    }

    /**
     * 所属卡片名字
     */
    public String getBelongCardName() {
        return belongCardName;
    }

    /**
     * 所属卡片名字
     */
    public void setBelongCardName(String card_name) {
        this.belongCardName = card_name;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getPlayScene() {
        return playScene;
    }

    public int getPc() {
        return pc;
    }

    public int getContentType() {
        return content_type;
    }

    public int getEpisodeType() {
        return episode_type;
    }

    /**
     * 排序
     */
    public int getOrder() {
        return order;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSupportBubble() {
        return supportBubble;
    }

    public int getPlt_episode() {
        return plt_episode;
    }

    public String getCupidInitSubType() {
        return cupidInitSubType;
    }

    /**
     * 获取su参数
     *
     * @return su参数
     */
    public int getSu() {
        return su;
    }

    public String getAppLang() {
        return appLang;
    }

    public int getPlayMode() {
        return playMode;
    }

    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    public String getPremiumVideo() {
        return mPremiumVideo;
    }

    /**
     * 获取 vrs相关参数
     *
     * @return vrs相关参数
     */
    public String getVrsParam() {
        return vrsParam;
    }

    public int getCupidPlayerType() {
        return cupidPlayerType;
    }

    public boolean isInteractVideo() {
        return isInteractVideo;
    }

    public int getCupidEpisodeScene() {
        return cupidEpisodeScene;
    }


    @Override
    public String toString() {
        // Prints most fields, but for playerStatistics and cupidPlayData only a few of their
        // attributes, and an empty segment when either is null.
        return "PlayData{" +
                "title='" + title + '\'' +
                ", albumId='" + albumId + '\'' +
                ", tvId='" + tvId + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", ctype=" + ctype +
                ", vrsParam=" + vrsParam +
                ", panoramaType=" + panoramaType +
                ", dimensionType=" + dimensionType +
                ", loadImage='" + loadImage + '\'' +
                ", subLoadImage='" + subLoadImage + '\'' +
                ", playAddressType=" + playAddressType +
                ", videoType=" + videoType +
                ", cupidSource=" + cupidSource +
                ", playTime=" + playTime +
                ", bitRate=" + bitRate +
                ", playerStatistics=" + (playerStatistics == null ? "" :
                playerStatistics.getFromType() + ", " + playerStatistics.getFromSubType()) +
                ", cupidPlayData=" + (cupidPlayData == null ? "" :
                cupidPlayData.getCodeForAd() + ", " + cupidPlayData.getSportType() + ", " + cupidPlayData.getPayType()) +
                ", rcCheckPolicy=" + rcCheckPolicy +
                ", playAddress='" + playAddress + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", audioType=" + audioType +
                ", isSaveRc=" + isSaveRc +
                ", playType=" + playType +
                ", businessType=" + businessType +
                ", saveRcTime=" + saveRcTime +
                ", isNeedUploadVV=" + isUploadVV +
                ", urlExtend=" + urlExtend +
                ", cpt_r=" + cpt_r +
                ", logo=" + logo +
                ", fv=" + fv +
                ", content_type=" + content_type +
                ", episode_type=" + episode_type +
                ", order=" + order +
                ", pc=" + pc +
                ", hdrType=" + hdrType +
                ", assignTvidOrVid=" + assignTvidOrVid +
                ", sessionId=" + sessionId +
                ", cupidInitSubType=" + cupidInitSubType +
                ", supportBubble=" + supportBubble +
                ", cupidPlayerType=" + cupidPlayerType +
                '}';
    }

    /**
     * Copies the builder's values, renaming several on the way: playSource to cupidSource,
     * playAddr to playAddress, subTitleLang to subtitleLang, pltEpisode to plt_episode,
     * currentSpeed to mCurrentSpeed, premiumVideo to mPremiumVideo. PlayData's own field
     * initializers run first and are then overwritten, so the builder's defaults are what an
     * instance ends with; for example, pc ends as 0 rather than -1 unless Builder.pc was called.
     */
    private PlayData(Builder builder) {
        title = builder.title;
        albumId = builder.albumId;
        audioType = builder.audioType;
        audioChannelType = builder.audioChannelType;
        audioLang = builder.audioLang;
        tvId = builder.tvId;
        ctype = builder.ctype;
        panoramaType = builder.panoramaType;
        dimensionType = builder.dimensionType;
        loadImage = builder.loadImage;
        subLoadImage = builder.subLoadImage;
        playAddressType = builder.playAddressType;
        playAddress = builder.playAddr;
        cupidSource = builder.playSource;
        playTime = builder.playTime;
        bitRate = builder.bitRate;
        playerStatistics = builder.playerStatistics;
        h5Url = builder.h5Url;
        rcCheckPolicy = builder.rcCheckPolicy;
        videoType = builder.videoType;
        sourceId = builder.sourceId;
        k_from = builder.k_from;
        extend_info = builder.extend_info;
        isSaveRc = builder.isSaveRc;
        playType = builder.playType;
        businessType = builder.businessType;
        saveRcTime = builder.saveRcTime;
        isUploadVV = builder.isUploadVV;
        urlExtend = builder.urlExtend;
        subtitleLang = builder.subTitleLang;
        cid = builder.cid;
        cpt_r = builder.cpt_r;
        logo = builder.logo;
        logoHiddenList = builder.logoHiddenList;
        plt_episode = builder.pltEpisode;
        adid = builder.adId;
        plist_id = builder.plistId;
        mCurrentSpeed = builder.currentSpeed;
        belongCardName = builder.belongCardName;
        hdrType = builder.hdrType;
        playScene = builder.playScene;
        assignTvidOrVid = builder.assignTvidOrVid;
        fv = builder.fv;
        content_type = builder.content_type;
        episode_type = builder.episode_type;
        order = builder.order;
        pc = builder.pc;
        sessionId = builder.sessionId;
        cupidInitSubType = builder.cupidInitSubType;
        supportBubble = builder.supportBubble;
        su = builder.su;
        appLang = builder.appLang;
        playMode = builder.playMode;
        isInteractVideo = builder.isInteractVideo;
        refresh = builder.refresh;
        vrsParam = builder.vrsParam;
        cupidPlayerType = builder.cupidPlayerType;
        cupidPlayData = builder.cupidPlayData;
        cupidEpisodeScene = builder.cupidEpisodeScene;
        mPremiumVideo = builder.premiumVideo;
    }


    /**
     * 统计数据定义
     */
    @Deprecated
    public static class QYStatistics {
        public int fromType;
        public int fromSubType;
        public String isfan;
        public String mVVStatistics;
    }

    /**
     * Collects values through chained setters that each return this, then hands itself to the
     * private constructor in build(). title, albumId, tvId, loadImage, subLoadImage, playAddr,
     * sourceId, playerStatistics, vrsParam and premiumVideo start as null, and PlayData.hashCode
     * dereferences all of them, so they must be set before a built instance is hashed.
     */
    public static final class Builder {

        private String title;
        private String albumId;
        private String tvId;
        private int panoramaType;
        private int dimensionType;
        private String loadImage;
        private String subLoadImage;
        private int videoType;
        private int playSource;
        /**
         * Stays -1 unless playTime receives a value of at least 1000.
         */
        private int playTime = -1;
        private int cid = -1;
        private int cpt_r = -1;
        private int pltEpisode;
        private int adId;
        private int ctype = CTYPE_UNKNOWN;
        private String h5Url;
        private String playAddr;
        private int playAddressType;
        private int bitRate = BIT_RATE_UNKNOWN;
        private PlayerStatistics playerStatistics;
        /**
         * Starts at 0, which is TV_CHECK_RC.
         */
        private int rcCheckPolicy;
        private int businessType;
        private String sourceId;
        private boolean isSaveRc = true;
        private int saveRcTime;
        private String urlExtend;
        private int subTitleLang;
        private String extend_info;
        private int playType = PLAY_TYPE_MANUAL;
        private boolean isUploadVV = true;
        private int audioType;
        private String k_from;
        private int logo = 1;
        private ArrayList<String> logoHiddenList;
        // 播放列表 id
        private String plistId = "";
        private boolean isSpeedVideo = false;
        // 视频播放速度
        private int currentSpeed = 100;
        // 所属卡片名字
        private String belongCardName = "";
        private int audioLang = 0;
        private int audioChannelType = 0;

        private int hdrType = -1;

        private int playScene = -1;

        private String fv = "";

        private int assignTvidOrVid = -1;

        private int content_type;
        private int episode_type;
        private int order;
        /**
         * Starts at 0, so built instances carry 0 here, not the -1 on PlayData's own pc field,
         * unless pc(...) is called.
         */
        private int pc;

        private String sessionId;
        private String cupidInitSubType;
        private int supportBubble;
        private int su = 0;
        /**
         * Evaluated once for each new Builder: the system language string from ModeContext in
         * lower case, or zh_cn when ModeContext returns null; appLang(...) or copyFrom replaces
         * it.
         */
        private String appLang = ModeContext.getSysLangString() == null ? "zh_cn" : ModeContext.getSysLangString().toLowerCase();

        private int playMode = 0;
        private String premiumVideo;
        private String vrsParam;

        private boolean isInteractVideo;
        private boolean refresh = true;

        private int cupidPlayerType = 0;

        private CupidPlayData cupidPlayData;
        private int cupidEpisodeScene;

        public Builder() {

        }

        /**
         * Same as calling albumId(...) and tvId(...) on an empty builder.
         */
        public Builder(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
        }

        /**
         * 设置视频类型
         */
        public Builder videoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder currentSpeed(int param) {
            this.currentSpeed = param;
            return this;
        }

        public Builder isSpeedVideo(boolean param) {
            this.isSpeedVideo = param;
            return this;
        }

        /**
         * 是否上报vv
         *
         * @param isUploadVV 是否上报 vv
         */
        public Builder isUploadVV(boolean isUploadVV) {
            this.isUploadVV = isUploadVV;
            return this;
        }

        /**
         * 来源，用于区分视频来源
         */
        public final Builder playSource(int playSource) {
            // Stored as cupidSource in the built instance and read back by getCupidSource.
            this.playSource = playSource;
            return this;
        }

        /**
         * 设置视频影片标题
         */
        public final Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置视频专辑 id
         */
        public final Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        /**
         * 设置视频影片 id
         */
        public final Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        /**
         * 设置视频 type
         */
        public final Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        /**
         * 设置VR 视频类型
         */
        public final Builder panoramaType(int panoramaType) {
            this.panoramaType = panoramaType;
            return this;
        }

        /**
         * 设置视频维度类型
         */
        public final Builder dimensionType(int dimensionType) {
            this.dimensionType = dimensionType;
            return this;
        }


        /**
         * 设置 视频预览图 url
         */
        public final Builder loadImage(String loadImage) {
            this.loadImage = loadImage;
            return this;
        }

        /**
         * 设置 播放页surface区域的高斯模糊的预览图
         */
        public final Builder subLoadImage(String subLoadImage) {
            this.subLoadImage = subLoadImage;
            return this;
        }

        /**
         * 设置 mediatype
         *
         * @deprecated use {@link #playAddressType} instead
         */
        @Deprecated
        public Builder mediaType(int mediaType) {
            // Writes the same field as playAddressType, so whichever of the two is called last
            // wins.
            this.playAddressType = mediaType;
            return this;
        }

        public final Builder playAddressType(int mediaType) {
            this.playAddressType = mediaType;
            return this;
        }

        /**
         * 播放地址
         */
        public final Builder playAddr(String playAddr) {
            // Becomes playAddress; hashCode and equalTo call methods on it, so it must be non-null
            // before they are used.
            this.playAddr = playAddr;
            return this;
        }

        /**
         * 播放的播放时间
         * @param playTime 毫秒
         */
        public final Builder playTime(int playTime) {
            // Values below 1000 ms are ignored rather than stored, which leaves the previous value
            // in place (at first -1); for example, playTime(500) keeps -1 while playTime(1500)
            // stores 1500.
            if (playTime >= 1000) { // >1s
                this.playTime = playTime;
            }
            return this;
        }

        /**
         * 播放的码率，默认为 {@link PlayData#BIT_RATE_UNKNOWN}
         */
        public final Builder bitRate(int bitRate) {
            // When never called, the built instance keeps BIT_RATE_UNKNOWN.
            this.bitRate = bitRate;
            return this;
        }

        public final Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        /**
         * 播统代参数
         */
        public final Builder playerStatistics(PlayerStatistics playerStatistics) {
            this.playerStatistics = playerStatistics;
            return this;
        }

        /**
         * 设置业务类型参数
         */
        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        /**
         * 设置调度域名
         */
        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        /**
         * 是否保存最后心跳的历史记录,默认值是true
         *
         * @param isSaveRc 是否保存最后心跳时间
         */
        public Builder isSaveRC(boolean isSaveRc) {
            this.isSaveRc = isSaveRc;
            return this;
        }

        /**
         * 设置保存最后心跳的时长 （单位秒）
         *
         * @param saveRcTime 保存最后心跳的时长
         */
        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        /**
         * 码率指定播放需要添加的Extend字段
         */
        public Builder extendParam(String urlExtend) {
            // Stored as urlExtend, which equals and hashCode both ignore.
            this.urlExtend = urlExtend;
            return this;
        }

        /**
         * 手动/自动播放
         * PLAY_TYPE_MANUAL 手动
         * PLAY_TYPE_AUTO 自动播放
         */
        public Builder playType(int type) {
            this.playType = type;
            return this;
        }

        public Builder k_from(String from) {
            this.k_from = from;
            return this;
        }

        public Builder extend_info(String extendInfo) {
            this.extend_info = extendInfo;
            return this;
        }

        /**
         * 设置水印
         */
        public Builder logo(int logo) {
            this.logo = logo;
            return this;
        }

        /**
         * 设置需要隐藏的logo
         */
        public Builder logoHiddenList(ArrayList<String> list) {
            // Keeps the caller's list object; the built instance shares it rather than holding its
            // own copy.
            this.logoHiddenList = list;
            return this;
        }

        public final Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder cpt_r(int cpt_r) {
            this.cpt_r = cpt_r;
            return this;
        }

        public Builder pltEpisode(int plt_episode) {
            this.pltEpisode = plt_episode;
            return this;
        }

        public Builder adId(int adid) {
            this.adId = adid;
            return this;
        }

        /**
         * @param playlistId 节目播单id
         */
        public Builder plistId(String playlistId) {
            this.plistId = playlistId;
            return this;
        }

        /**
         * 所属卡片名字
         */
        public Builder belongCardName(String param) {
            this.belongCardName = param;
            return this;
        }

        /**
         * 音轨
         */
        public final Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        /**
         * 音频配置，默认为 0
         */
        public final Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        /**
         * 音轨设置，默认为 0
         */
        public final Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        /**
         * hdr类型，默认为-1
         */
        public final Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder playScene(int param) {

            this.playScene = param;
            return this;

        }

        public Builder pc(int param) {

            this.pc = param;
            return this;

        }

        /**
         * fv 参数
         */
        public Builder fv(String fv) {
            this.fv = fv;
            return this;
        }

        public final Builder assignTvidOrVid(int assign) {

            this.assignTvidOrVid = assign;
            return this;
        }

        public Builder contentType(int contentType) {

            this.content_type = contentType;
            return this;
        }

        /**
         * 设置当前视频播放的节目类型.
         */
        public Builder episodeType(int param) {

            this.episode_type = param;
            return this;
        }

        /**
         * 排序
         */
        public Builder order(int order) {

            this.order = order;
            return this;
        }

        public Builder sessionId(String id) {

            this.sessionId = id;
            return this;
        }

        public Builder supportBubble(int type) {
            this.supportBubble = type;
            return this;
        }

        /**
         * cupid 第三方平台code
         * @param code 传入的编码
         */
        public Builder cupidInitSubType(String code) {
            this.cupidInitSubType = code;
            return this;
        }

        /**
         * 设置应用语言
         */
        public Builder appLang(String appLang) {
            // Replaces the default taken from ModeContext when this builder was created.
            this.appLang = appLang;
            return this;
        }

        public Builder su(int su) {
            this.su = su;
            return this;
        }

        public Builder playMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder premiumVideo(String premiumVideo) {
            this.premiumVideo = premiumVideo;
            return this;
        }

        /**
         * 设置互动视频标识，默认为false
         */
        public Builder isInteractVideo(boolean isInteractVideo) {
            this.isInteractVideo = isInteractVideo;
            return this;
        }

        public Builder cupidPlayerType(int type) {
            this.cupidPlayerType = type;
            return this;
        }

        public Builder cupidPlayData(CupidPlayData cupidPlayData) {
            this.cupidPlayData = cupidPlayData;
            return this;
        }

        public Builder cupidEpisodeScene(int scene) {
            this.cupidEpisodeScene = scene;
            return this;
        }

        /**
         * 设置vrs参数
         */
        public Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        @Deprecated
        public Builder _pc(int param) {
            return this;
        }

        /**
         * 是否需要刷新，默认为true.
         */
        public Builder refresh(boolean param) {

            this.refresh = param;
            return this;
        }

        /**
         * Preconditions.checkNotNull rejects a null instance before anything is copied. Every
         * PlayData value then passes through the normal setters, so their rules still apply: a
         * playTime of -1 fails the 1000 ms check and leaves this builder's current playTime as it
         * was. The statistics object, the hidden-logo list and cupidPlayData are passed on by
         * reference, so the copy shares them with the source. Because it returns this, setters
         * called afterwards override the copied values.
         */
        public final Builder copyFrom(PlayData instance) {
            Preconditions.checkNotNull(instance, "instance");
            return this.title(instance.getTitle())
                    .albumId(instance.getAlbumId())
                    .tvId(instance.getTvId())
                    .cid(instance.getCid())
                    .ctype(instance.getCtype())
                    .panoramaType(instance.getPanoramaType())
                    .dimensionType(instance.getDimensionType())
                    .loadImage(instance.getLoadImage())
                    .subLoadImage(instance.getSubLoadImage())
                    .playAddr(instance.getPlayAddress())
                    .playAddressType(instance.getPlayAddressType())
                    .playSource(instance.getCupidSource())
                    .playTime(instance.getPlayTime())
                    .bitRate(instance.getBitRate())
                    .playerStatistics(instance.getPlayerStatistics())
                    .h5Url(instance.getH5Url())
                    .rcCheckPolicy(instance.getRCCheckPolicy())
                    .videoType(instance.getVideoType())
                    .sourceId(instance.getSourceId())
                    .audioType(instance.getAudioType())
                    .k_from(instance.getK_from())
                    .extend_info(instance.getExtend_info())
                    .isSaveRC(instance.isSaveRc())
                    .playType(instance.getPlayType())
                    .businessType(instance.getBusinessType())
                    .saveRcTime(instance.getSaveRcTime())
                    .isUploadVV(instance.isUploadVV())
                    .extendParam(instance.getUrlExtend())
                    .logo(instance.getLogo())
                    .logoHiddenList(instance.getLogoHiddenList())
                    .cpt_r(instance.getCpt_r())
                    .pltEpisode(instance.getPlt_episode())
                    .adId(instance.getAdid())
                    .plistId(instance.getPlist_id())
                    .currentSpeed(instance.getCurrentSpeed())
                    .audioLang(instance.getAudioLang())
                    .audioChannelType(instance.getAudioChannelType())
                    .belongCardName(instance.getBelongCardName())
                    .hdrType(instance.getHdrType())
                    .playScene(instance.getPlayScene())
                    .fv(instance.getFv())
                    .episodeType(instance.getEpisodeType())
                    .contentType(instance.getContentType())
                    .order(instance.getOrder())
                    .premiumVideo(instance.getPremiumVideo())
                    .pc(instance.getPc())
                    .assignTvidOrVid(instance.getAssignTvidOrVid())
                    .sessionId(instance.getSessionId())
                    .cupidInitSubType(instance.getCupidInitSubType())
                    .su(instance.getSu())
                    .subTitleLang(instance.getSubtitleLang())
                    .vrsParam(instance.getVrsParam())
                    .appLang(instance.getAppLang())
                    .supportBubble(instance.getSupportBubble())
                    .playMode(instance.getPlayMode())
                    .refresh(instance.isRefresh())
                    .cupidPlayerType(instance.cupidPlayerType)
                    .isInteractVideo(instance.isInteractVideo())
                    .cupidPlayData(instance.getCupidPlayData())
                    .cupidEpisodeScene(instance.cupidEpisodeScene);
        }

        /**
         * 构建一个 PlayData 对象
         */
        public PlayData build() {
            // Each call creates a new PlayData from the builder's current values and does not
            // reset the builder, so it can be changed and built again.
            return new PlayData(this);
        }

        public final Builder subTitleLang(int subTitleLang) {
            this.subTitleLang = subTitleLang;
            return this;
        }

        /**
         * Any int is accepted; the named policies are TV_CHECK_RC, ALBUM_CHECK_RC and
         * IGNORE_ALL_RC.
         */
        public final Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        /**
         * 是否以专辑id的形式进行播放校验
         *
         * @deprecated use {@link Builder#rcCheckPolicy(int)}
         */
        @Deprecated
        public Builder isCheckRC(boolean isCheckRC) {
            // true maps to ALBUM_CHECK_RC and false to TV_CHECK_RC, so IGNORE_ALL_RC can only be
            // set through rcCheckPolicy(int).
            if (isCheckRC) {
                this.rcCheckPolicy = ALBUM_CHECK_RC;
            } else {
                this.rcCheckPolicy = TV_CHECK_RC;
            }
            return this;
        }
    }
}
