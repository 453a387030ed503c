/*
 * Value object describing one video to preload: the identity and bitstream the player needs, plus
 * tracking and VRS fields that PreloadManager copies into native play parameters. The public
 * constructors look up the local play record for the resume position and derive the app language
 * from the system language. The private builder constructor copies every field from
 * PreloadVideoDataBuilder as given. Instances are cached in PreloadLruCache under their tvid.
 */
package org.teldetix.video.feedprecache;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordProxy;

import java.io.Serializable;

import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Dislpay的信息 上下不依赖，基本信息是播放器必须。另外就是埋点与vrs需要的信息
 */
public class PreloadVideoData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Cache key and native program id; PreloadManager drops entries whose tvid is empty, "0", "-1"
     * or "1".
     */
    private final String tvid;
    private final int bitstream;
    private final int cid;
    private final String aid;
    private final int type;
    /**
     * The public constructors overwrite this default from the system language.
     */
    private String applang = "";
    /**
     * Resume position from the play record; 0 means start from the beginning and is sent to the
     * native queue as -1.
     */
    private long start_time;
    private int language;
    private int fromType;
    private int fromSubType;
    private String extend_info;
    private int su;

    public String getAid() {
        return aid;
    }

    public String getApplang() {
        return applang;
    }

    public int getBitstream() {
        return bitstream;
    }

    public int getCid() {
        return cid;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getLanguage() {
        return language;
    }

    public int getRate() {
        // Same value as getBitstream.
        return this.bitstream;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getSu() {
        return this.su;
    }

    public String getTvid() {
        return this.tvid;
    }

    public int getType() {
        return this.type;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * @param keepStartTime 是否需要续播
     */
    public PreloadVideoData(int pcid, String paid, @NonNull String ptvid, int bitrate, int pType,
                            boolean keepStartTime) {
        this(pcid, paid, ptvid, bitrate, pType);
        // Without resume the looked-up record position is discarded: a record at 300000 becomes 0
        // and is pushed as -1.
        if (!keepStartTime) {
            start_time = 0;
        }
    }

    public PreloadVideoData(int pcid, String paid, @NonNull String ptvid, int bitrate, int pType) {
        this.tvid = ptvid;
        this.bitstream = bitrate;
        this.cid = pcid;
        this.aid = paid;
        this.type = pType;
        // No record for this cid, aid and tvid leaves start_time at 0.
        RC rc = PlayRecordProxy.queryRecord(pcid, paid, ptvid);
        if (rc != null) {
            this.start_time = rc.videoPlayTime;
        }
        // Lowercased system language, or zh_cn when none is reported.
        applang = (ModeContext.getSysLangString() == null ? "zh_cn"
                : ModeContext.getSysLangString().toLowerCase());
    }

    /**
     * Builder values are copied as is, with no play-record lookup or language default, so unset
     * fields stay 0 or null.
     */
    private PreloadVideoData(PreloadVideoDataBuilder builder) {
        this.tvid = builder.tvid;
        this.start_time = builder.startTime;
        this.bitstream = builder.bitstream;
        this.language = builder.language;
        this.type = builder.type;
        this.fromType = builder.fromType;
        this.fromSubType = builder.fromSubType;
        this.cid = builder.cid;
        this.aid = builder.aid;
        this.extend_info = builder.extendInfo;
        this.su = builder.su;
        this.applang = builder.applang;
    }


    public static final class PreloadVideoDataBuilder {

        private String tvid;

        private long startTime;

        private int bitstream;

        private int language;

        private int type;

        private int fromType;

        private int fromSubType;

        private int cid;

        private String aid;
        private String extendInfo;

        private int su;
        private String applang;
    }
}
