/*
 * Represents one album's playback metadata as an object created only through its nested Builder.
 * The private constructor copies every Builder field into the matching album field, so the
 * defaults that matter are the Builder's, not the field initializers here. Builder.from seeds a
 * builder from an existing album, so a caller can change a few values and build a modified copy.
 * After construction, only the danmu role type and the logo-hidden list can be changed; everything
 * else is read through getters.
 */
package com.iqiyi.video.qyplayersdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerAlbumInfo implements Serializable {
    /** 专辑在线 */
    public static final int ALBUM_ON_LINE = 1;

    private static final long serialVersionUID = 1359086560488752009L;
    /**
     * Like every field below, this one is always overwritten by the private constructor, so id
     * starts as the Builder's empty string rather than null, and cid, pc and ctype take the
     * Builder's -1.
     */
    private String id;
    private int cid = -1;
    private int pc = -1;
    private String title;
    private String desc;
    private String plistId = "";
    private String tvfcs;
    private int ctype = -1;

    /** 播放状态 */
    private int playStatus;
    /** 直播子状态 */
    private String liveSubState = "";
    /** 是否放角标(默认显示) */
    private boolean isShowWaterMark = true;
    /** 角标的位置 */
    @Deprecated
    private int waterMarkPosition = 1;
    /** 视频的语言种类 */
    private int language;
    private String coAlbumId;
    private boolean isBlk;
    private int totalTvs;
    private boolean isSolo;
    private int pid;
    private String year;
    private String qiyiYear;
    private String cnYear;
    private String duration;
    private boolean isQiyiPro;
    private int tvct;
    private int availableStatus = ALBUM_ON_LINE;
    private String v2Img;
    private String desktopImg;
    private int ps;
    private int tPc;
    private String img;
    private String sourceText;
    private String score;
    private long liveStartTime;
    private String upderid;
    private String vv;
    private boolean isExclusivePlay;
    private String shareV2Img;
    private String shortTitle;
    private String flowBgImg;
    /**
     * Held by reference: the list passed to the builder or to setLogo_hidden is the same object
     * that getLogo_hidden returns, so later changes made through any of these holders are seen
     * here. It stays null unless set.
     */
    private ArrayList<String> logoHiddenList;
    /** 礼物是否显示 */
    private int gift = 0;
    private int danmuRoleType;
    private String tag;
    private boolean fullMark = true;

    public int getAvailableStatus() {
        return availableStatus;
    }

    public int getCid() {
        return cid;
    }

    public String getCnYear() {
        return cnYear;
    }

    public String getCoAlbumId() {
        return coAlbumId;
    }

    public int getCtype() {
        return ctype;
    }

    public int getDanmuRoleType() {
        return danmuRoleType;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesktopImg() {
        return desktopImg;
    }

    public String getDuration() {
        return duration;
    }

    public String getFlowBgImg() {return flowBgImg;}

    /**
     * Returns true unless the builder's fullMark(false) was used, because both the builder field
     * and this field start true.
     */
    public boolean getFullMarkFlag() {
        return this.fullMark;
    }

    public int getGift() {
        return gift;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getLanguage() {
        return language;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveSubState() {
        return liveSubState;
    }

    public ArrayList<String> getLogo_hidden() {
        return logoHiddenList;
    }

    public int getPc() {
        return pc;
    }

    public int getPid() {
        return pid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getPlistId() {
        return plistId;
    }

    public int getPs() {
        return ps;
    }

    public String getQiyiYear() {
        return qiyiYear;
    }

    public String getScore() {
        return score;
    }

    public String getShareV2Img() {
        return shareV2Img;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getTPc() {
        return tPc;
    }

    public String getTag() {return tag;}

    public String getTitle() {
        return title;
    }

    public int getTotalTvs() {
        return totalTvs;
    }

    /**
     * Returns tvct, which the builder's tvType method stores as _tvct; the names differ, but it is
     * one value.
     */
    public int getTvType() {
        return tvct;
    }

    public String getTvfcs() {
        return tvfcs;
    }

    public String getUpderid() {
        return upderid;
    }

    public String getV2Img() {
        return v2Img;
    }

    public String getVv() {
        return vv;
    }

    public int getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public String getYear() {
        return year;
    }

    public boolean isBlk() {
        return isBlk;
    }

    public boolean isExclusivePlay() {
        return isExclusivePlay;
    }

    public boolean isQiyiPro() {
        return isQiyiPro;
    }

    public boolean isShowWaterMark() {
        return isShowWaterMark;
    }

    public boolean isSolo() {
        return isSolo;
    }

    /**
     * Changes only this album; a builder seeded from it afterwards with from picks up the new
     * value through getDanmuRoleType.
     */
    public void setDanmuRoleType(int danmuRoleType) {
        this.danmuRoleType = danmuRoleType;
    }

    /**
     * One of only two mutators after build. It replaces the reference without copying and accepts
     * null, after which getLogo_hidden returns null.
     */
    public void setLogo_hidden(ArrayList<String> logoHiddenList) {
        this.logoHiddenList = logoHiddenList;
    }

    /**
     * Collects album values in fields whose names differ from the album's (for example _t becomes
     * title, clm becomes sourceText and is_zb becomes isExclusivePlay). Every setter returns this
     * for chaining, and build can be called more than once, each time creating a new album from
     * the current values.
     */
    public static class Builder {
        private String _id = "";
        private int _cid = -1;
        private int _pc = -1;
        private String _t;
        private String _img;
        private String desc;
        private String plist_id = "";
        private String tvfcs;
        private int ctype = -1;
        private int play_status;
        private String live_sub_state = "";
        private int availableStatus = ALBUM_ON_LINE;
        /**
         * from never sets this, so a builder seeded from an album keeps false here unless
         * isShowWaterMark is called again.
         */
        private boolean isShowWaterMark;
        private int logo_position = 1;
        private int language;
        private boolean _blk;
        private int _tvs;
        private String co_album_id;
        private boolean solo;
        private int _pid;
        private String year;
        private String qiyi_year;
        private String cn_year;
        private String _dn;
        private boolean qiyi_pro;
        private int _tvct;
        private int p_s;
        private String v2_img;
        private String desktop_img;
        private int t_pc;
        private String clm;
        private String _sc;
        private long live_start_time;
        private String upderid;
        private String vv;
        private boolean is_zb;
        private String share_v2_img;
        private String sht_t;
        private int is_gift = 0;
        private String flow_bg_img;
        private ArrayList<String> logoHiddenList;
        private int danmuType;
        private String tag;
        private boolean full_mark = true;

        public Builder _pc(int _pc) {
            this._pc = _pc;
            return this;
        }

        public Builder albumId(String albumId) {
            _id = albumId;
            return this;
        }

        public Builder availableStatus(int availableStatus) {
            this.availableStatus = availableStatus;
            return this;
        }

        /**
         * Reads the builder's values at the moment of the call. The logo-hidden list reference is
         * passed along as is, so two albums built from one builder share the same list object.
         */
        public PlayerAlbumInfo build() {
            return new PlayerAlbumInfo(this);
        }

        public Builder cId(int cId) {
            _cid = cId;
            return this;
        }

        public Builder cnYear(String year) {
            cn_year = year;
            return this;
        }

        public Builder coAlbumId(String coAlbumId) {
            co_album_id = coAlbumId;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder desktopImg(String img) {
            desktop_img = img;
            return this;
        }

        public Builder duration(String duration) {
            _dn = duration;
            return this;
        }

        public Builder flowBgImg(String img) {
            flow_bg_img = img;
            return this;
        }

        /**
         * Copies forty values through the public setters, so each goes through the same field
         * mapping as a manual call. isShowWaterMark, waterMarkPosition, logoHiddenList and
         * isExclusivePlay are not copied and keep this builder's current values (false, 1, null
         * and false on a fresh builder). albumInfo must not be null, because the first getter call
         * would throw NullPointerException.
         */
        public Builder from(PlayerAlbumInfo albumInfo) {
            albumId(albumInfo.getId());
            cId(albumInfo.getCid());
            _pc(albumInfo.getPc());
            title(albumInfo.getTitle());
            desc(albumInfo.getDesc());
            plistId(albumInfo.getPlistId());
            tvfcs(albumInfo.getTvfcs());
            ctype(albumInfo.getCtype());
            playStatus(albumInfo.getPlayStatus());
            liveSubState(albumInfo.getLiveSubState());
            language(albumInfo.getLanguage());
            coAlbumId(albumInfo.getCoAlbumId());
            isBlk(albumInfo.isBlk());
            totalTvs(albumInfo.getTotalTvs());
            isSolo(albumInfo.isSolo());
            pid(albumInfo.getPid());
            year(albumInfo.getYear());
            qyYear(albumInfo.getQiyiYear());
            cnYear(albumInfo.getCnYear());
            duration(albumInfo.getDuration());
            isQiyiPro(albumInfo.isQiyiPro());
            tvType(albumInfo.getTvType());
            v2Img(albumInfo.getV2Img());
            desktopImg(albumInfo.getDesktopImg());
            ps(albumInfo.getPs());
            tPc(albumInfo.getTPc());
            img(albumInfo.getImg());
            sourceText(albumInfo.getSourceText());
            score(albumInfo.getScore());
            liveStartTime(albumInfo.getLiveStartTime());
            upderid(albumInfo.getUpderid());
            vv(albumInfo.getVv());
            shareV2Img(albumInfo.getShareV2Img());
            shortTitle(albumInfo.getShortTitle());
            flowBgImg(albumInfo.getFlowBgImg());
            gift(albumInfo.getGift());
            setDanmuType(albumInfo.getDanmuRoleType());
            tag(albumInfo.getTag());
            fullMark(albumInfo.getFullMarkFlag());
            availableStatus(albumInfo.getAvailableStatus());
            return this;
        }

        public Builder fullMark(boolean showMark) { this.full_mark = showMark; return this; }

        /**
         * The only getter on the builder; it returns the value that build passes into the album's
         * danmuRoleType.
         */
        public int getDanmuType() {
            return danmuType;
        }

        public Builder gift(int i) {
            is_gift = i;
            return this;
        }

        public Builder img(String img) {
            _img = img;
            return this;
        }

        public Builder isBlk(boolean blk) {
            _blk = blk;
            return this;
        }

        public Builder isExclusivePlay(boolean isExclusivePlay) {
            is_zb = isExclusivePlay;
            return this;
        }

        public Builder isQiyiPro(boolean qiyiPro) {
            qiyi_pro = qiyiPro;
            return this;
        }

        public Builder isShowWaterMark(boolean isShowWaterMark) {
            this.isShowWaterMark = isShowWaterMark;
            return this;
        }

        public Builder isSolo(boolean solo) {
            this.solo = solo;
            return this;
        }

        public Builder language(int language) {
            this.language = language;
            return this;
        }

        public Builder liveStartTime(long liveStartTime) {
            live_start_time = liveStartTime;
            return this;
        }

        public Builder liveSubState(String liveSubState) {
            live_sub_state = liveSubState;
            return this;
        }

        /**
         * 设置角标的数据
         * @param logoHiddenList 符合条件不显示角标的列表
         * @return 返回Builder
         */
        public Builder logoHiddenList(ArrayList<String> logoHiddenList) {
            // Stores the reference itself, not a copy; passing null leaves getLogo_hidden
            // returning null.
            this.logoHiddenList = logoHiddenList;
            return this;
        }

        public Builder pid(int pid) {
            _pid = pid;
            return this;
        }

        public Builder playStatus(int playStatus) {
            play_status = playStatus;
            return this;
        }

        public Builder plistId(String plistId) {
            plist_id = plistId;
            return this;
        }

        public Builder ps(int ps) {
            p_s = ps;
            return this;
        }

        public Builder qyYear(String year) {
            qiyi_year = year;
            return this;
        }

        public Builder score(String score) {
            this._sc = score;
            return this;
        }

        /**
         * Follows the same chaining pattern as the other setters despite its set prefix, and from
         * uses it to carry danmuRoleType over.
         */
        public Builder setDanmuType(int danmuType) {
            this.danmuType = danmuType;
            return this;
        }

        public Builder shareV2Img(String img) {
            share_v2_img = img;
            return this;
        }

        public Builder shortTitle(String shortTitle) {
            sht_t = shortTitle;
            return this;
        }

        public Builder sourceText(String sourceText) {
            clm = sourceText;
            return this;
        }

        public Builder tPc(int tPc) {
            t_pc = tPc;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder title(String title) {
            _t = title;
            return this;
        }

        public Builder totalTvs(int totalTvs) {
            _tvs = totalTvs;
            return this;
        }

        public Builder tvType(int tvType) {
            _tvct = tvType;
            return this;
        }

        public Builder tvfcs(String tvfcs) {
            this.tvfcs = tvfcs;
            return this;
        }

        public Builder upderid(String upderid) {
            this.upderid = upderid;
            return this;
        }

        public Builder v2Img(String img) {
            v2_img = img;
            return this;
        }

        public Builder vv(String vv) {
            this.vv = vv;
            return this;
        }

        /**
         * Writes logo_position, which becomes the album's waterMarkPosition; because from does not
         * call this, the position falls back to this builder's current value, which is 1 on a
         * fresh builder.
         */
        public Builder waterMarkPosition(int waterMarkPosition) {
            logo_position = waterMarkPosition;
            return this;
        }

        public Builder year(String year) {
            this.year = year;
            return this;
        }
    }

    /**
     * Assigns all 44 instance fields from the builder with no checks and no copies, so null or
     * out-of-range values pass straight through. Because it is private, Builder.build is the only
     * way to create an album apart from deserialization.
     */
    private PlayerAlbumInfo(Builder builder) {
        id = builder._id;
        cid = builder._cid;
        pc = builder._pc;
        title = builder._t;
        desc = builder.desc;
        plistId = builder.plist_id;
        tvfcs = builder.tvfcs;
        ctype = builder.ctype;
        playStatus = builder.play_status;
        liveSubState = builder.live_sub_state;
        isShowWaterMark = builder.isShowWaterMark;
        waterMarkPosition = builder.logo_position;
        logoHiddenList = builder.logoHiddenList;
        language = builder.language;
        coAlbumId = builder.co_album_id;
        isBlk = builder._blk;
        totalTvs = builder._tvs;
        isSolo = builder.solo;
        pid = builder._pid;
        year = builder.year;
        qiyiYear = builder.qiyi_year;
        cnYear = builder.cn_year;
        duration = builder._dn;
        isQiyiPro = builder.qiyi_pro;
        tvct = builder._tvct;
        availableStatus = builder.availableStatus;
        v2Img = builder.v2_img;
        desktopImg = builder.desktop_img;
        ps = builder.p_s;
        tPc = builder.t_pc;
        img = builder._img;
        sourceText = builder.clm;
        score = builder._sc;
        liveStartTime = builder.live_start_time;
        upderid = builder.upderid;
        vv = builder.vv;
        isExclusivePlay = builder.is_zb;
        shareV2Img = builder.share_v2_img;
        shortTitle = builder.sht_t;
        flowBgImg = builder.flow_bg_img;
        gift = builder.is_gift;
        danmuRoleType = builder.danmuType;
        tag = builder.tag;
        fullMark = builder.full_mark;
    }
}
