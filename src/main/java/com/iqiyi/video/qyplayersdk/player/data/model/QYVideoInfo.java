/*
 * Describes the video being played: size, dimension type, panorama and VR render type. When built
 * from player data it also holds title and trailer times, stream type, bit stream, audio size,
 * frame rate, dropped frames and codec ids. One constructor takes only the geometry values and
 * leaves the rest at 0; the other copies every field from a MctoPlayerVideoInfo. The boolean
 * helpers test streamType against the STREAM_TYPE_ codes, and no field changes after construction.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

public class QYVideoInfo
{
    /**
     * 码流类型
     */
    public static final int STREAM_TYPE_DRMP_WIDE_WINE_H264 = 40;
    public static final int STREAM_TYPE_DRMP_WIDE_WINE_H265 = 41;
    public static final int STREAM_TYPE_DOLBY_VISION = 35;
    public static final int STREAM_TYPE_DOWNLOAD_DOLBY_VISION = 49;
    public static final int STREAM_TYPE_DRMT_H265 = 30;
    public static final int STREAM_TYPE_DRMP_HDR10 = 34;
    public static final int STREAM_TYPE_DRMT_HDR10 = 33;
    public static final int STREAM_TYPE_HDR = 27;
    public static final int STREAM_TYPE_ONLINE_AUDIO = 42;
    public static final int STREAM_TYPE_CLOUD_DOLBY_VISION = 50;
    public static final int STREAM_TYPE_INTERTRUST_DRM = 21;

    /**
     * 全景类型
     */
    public static final int PANORAMA_TYPE_NORMAL_2D = 1;
    public static final int PANORAMA_TYPE_360 = 2;
    public static final int PANORAMA_TYPE_180 = 3;
    public static final int PANORAMA_TYPE_WIDE_ANGLE = 4;

    private int width;
    private int height;

    private int dimensionType;
    private int panoramaType = PANORAMA_TYPE_NORMAL_2D;

    private int vrRenderType;
    private int titleTime;
    private int trailerTime;
    private int streamType;
    private int bitstream;
    private long audioSize;
    private int frameRate;
    private int droppedFrames;
    private int audioCodec;
    private int videoCodec;

    /**
     * Used when only geometry is known. streamType stays 0, so every stream predicate below
     * returns false.
     */
    public QYVideoInfo(int width,
                       int height,
                       int dimensionType,
                       int panoramaType,
                       int vrRenderType)
    {
        this.width = width;
        this.height = height;
        this.dimensionType = dimensionType;
        this.panoramaType = panoramaType;
        this.vrRenderType = vrRenderType;
    }

    /**
     * Field-by-field copy of the player's struct; a null argument throws NullPointerException on
     * the first field read.
     */
    public QYVideoInfo(MctoPlayerVideoInfo videoInfo)
    {
        this.width = videoInfo.width;
        this.height = videoInfo.height;
        this.dimensionType = videoInfo.dimension_type;
        this.panoramaType = videoInfo.pano_type;
        this.vrRenderType = videoInfo.vr_render_type;
        this.titleTime = videoInfo.title_time;
        this.trailerTime = videoInfo.trailer_time;
        this.streamType = videoInfo.stream_type;
        this.bitstream = videoInfo.bitstream;
        this.audioSize = videoInfo.audio_size;
        this.frameRate = videoInfo.frame_rate;
        this.droppedFrames = videoInfo.dropped_frames;
        this.audioCodec = videoInfo.audio_codec;
        this.videoCodec = videoInfo.video_codec;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getDimensionType()
    {
        return this.dimensionType;
    }

    public int getPanoramaType()
    {
        return this.panoramaType;
    }

    public int getVrRenderType()
    {
        return this.vrRenderType;
    }

    public int getTitleTime(){return this.titleTime;}

    public int getTrailerTime(){return this.trailerTime;}

    /**
     * 获取码流类型
     */
    public int getStreamType(){ return this.streamType; }

    public boolean isHDR10()
    {
       // True for codes 27, 34 and 33; Dolby Vision codes are not counted here.
       return streamType == STREAM_TYPE_HDR || streamType == STREAM_TYPE_DRMP_HDR10 ||  streamType == STREAM_TYPE_DRMT_HDR10;
    }

    public boolean isDownloadDolbyVision()
    {
        // Tests codes 49 and 50 only. isDolbyVision accepts both, so true here always means true
        // there, while code 35 counts as Dolby Vision but not here.
        return streamType == STREAM_TYPE_DOWNLOAD_DOLBY_VISION || streamType == STREAM_TYPE_CLOUD_DOLBY_VISION;
    }

    // 下载和云杜比码流也属于杜比视界
    public boolean isDolbyVision()
    {
        return streamType == STREAM_TYPE_DOLBY_VISION || streamType == STREAM_TYPE_DOWNLOAD_DOLBY_VISION
                || streamType == STREAM_TYPE_CLOUD_DOLBY_VISION;
    }

    public boolean isWideVine()
    {
        // True only for the two DRMP_WIDE_WINE codes, 40 for H264 and 41 for H265.
        return streamType == STREAM_TYPE_DRMP_WIDE_WINE_H264 || streamType == STREAM_TYPE_DRMP_WIDE_WINE_H265;
    }

    public boolean isOnlineVideo()
    {
        // Compares against STREAM_TYPE_ONLINE_AUDIO, code 42, and nothing else.
        return streamType == STREAM_TYPE_ONLINE_AUDIO;
    }

    public int getBitstream() { return this.bitstream; }
    public long getAudioSize() { return this.audioSize; }
    public int getFrameRate() { return this.frameRate; }
    public int getDroppedFrames() { return this.droppedFrames; }
    public int getAudioCodec() { return this.audioCodec; }
    public int getVideoCodec() { return this.videoCodec; }

    @Override
    public String toString()
    {
        // Short debug text with only streamType and bitstream, e.g. "QYVideoInfo streamType = 35 ;
        // bitStream = 0".
        return "QYVideoInfo streamType = " + this.streamType + " ; bitStream = " + this.bitstream;
    }
}
