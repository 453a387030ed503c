/*
 * Describes one selectable audio track by three integer codes: a language id, an effect type (the
 * TYPE_ constants) and a channel layout (the CHANEL_ constants). A static table, filled once when
 * the class loads, maps language ids to Chinese display names. Each constructor looks its id up in
 * that table, so the description is fixed for the track's lifetime. A server-supplied description
 * and a free-form extend-info string are kept alongside it and are the only mutable state. Nothing
 * in the class links the two descriptions, so callers choose which one to show.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import android.util.SparseArray;

public final class AudioTrack
{
    /**
     * Keyed by language id. The ids are sparse, with gaps such as 7 to 100, 110, 116 and 120, and
     * looking up any id not put in the static block returns null. Only the static block writes to
     * it, so the constructors read a table that never changes.
     */
    private static final SparseArray<String> LANGUAGE_DESCRIPTIONS = new SparseArray<>(70);

    /**
     * Runs once on class load, before any constructor can read the table.
     */
    static
    {
        LANGUAGE_DESCRIPTIONS.put(1, "普通话");
        LANGUAGE_DESCRIPTIONS.put(2, "粤语");
        LANGUAGE_DESCRIPTIONS.put(3, "英语");
        LANGUAGE_DESCRIPTIONS.put(4, "法语");
        LANGUAGE_DESCRIPTIONS.put(5, "韩语");
        LANGUAGE_DESCRIPTIONS.put(6, "日语");
        LANGUAGE_DESCRIPTIONS.put(101, "南非荷兰语");
        LANGUAGE_DESCRIPTIONS.put(102, "阿尔巴尼亚语");
        LANGUAGE_DESCRIPTIONS.put(103, "阿拉伯语");
        LANGUAGE_DESCRIPTIONS.put(104, "亚美尼亚语");
        LANGUAGE_DESCRIPTIONS.put(105, "阿塞拜疆语");
        LANGUAGE_DESCRIPTIONS.put(106, "白俄罗斯语");
        LANGUAGE_DESCRIPTIONS.put(107, "波斯尼亚语");
        LANGUAGE_DESCRIPTIONS.put(108, "保加利亚语");
        LANGUAGE_DESCRIPTIONS.put(109, "缅甸语");
        LANGUAGE_DESCRIPTIONS.put(111, "加泰罗尼亚语");
        LANGUAGE_DESCRIPTIONS.put(112, "克罗地亚语");
        LANGUAGE_DESCRIPTIONS.put(113, "捷克语");
        LANGUAGE_DESCRIPTIONS.put(114, "丹麦语");
        LANGUAGE_DESCRIPTIONS.put(115, "荷兰语");
        LANGUAGE_DESCRIPTIONS.put(117, "爱沙尼亚语");
        LANGUAGE_DESCRIPTIONS.put(118, "波斯语");
        LANGUAGE_DESCRIPTIONS.put(119, "芬兰语");
        LANGUAGE_DESCRIPTIONS.put(121, "盖尔语");
        LANGUAGE_DESCRIPTIONS.put(122, "德语");
        LANGUAGE_DESCRIPTIONS.put(123, "希腊语");
        LANGUAGE_DESCRIPTIONS.put(124, "古吉拉特语");
        LANGUAGE_DESCRIPTIONS.put(125, "希伯来语");
        LANGUAGE_DESCRIPTIONS.put(126, "印地语");
        LANGUAGE_DESCRIPTIONS.put(127, "匈牙利语");
        LANGUAGE_DESCRIPTIONS.put(128, "冰岛语");
        LANGUAGE_DESCRIPTIONS.put(129, "印度尼西亚语");
        LANGUAGE_DESCRIPTIONS.put(130, "意大利语");
        LANGUAGE_DESCRIPTIONS.put(132, "高棉语");
        LANGUAGE_DESCRIPTIONS.put(134, "老挝语");
        LANGUAGE_DESCRIPTIONS.put(135, "拉脱维亚语");
        LANGUAGE_DESCRIPTIONS.put(136, "立陶宛语");
        LANGUAGE_DESCRIPTIONS.put(137, "马其顿语");
        LANGUAGE_DESCRIPTIONS.put(138, "马来西亚语");
        LANGUAGE_DESCRIPTIONS.put(140, "蒙古语");
        LANGUAGE_DESCRIPTIONS.put(141, "挪威语");
        LANGUAGE_DESCRIPTIONS.put(142, "波兰语");
        LANGUAGE_DESCRIPTIONS.put(143, "葡萄牙语");
        LANGUAGE_DESCRIPTIONS.put(144, "旁遮普语");
        LANGUAGE_DESCRIPTIONS.put(145, "罗马尼亚语");
        LANGUAGE_DESCRIPTIONS.put(146, "俄语");
        LANGUAGE_DESCRIPTIONS.put(147, "塞尔维亚语");
        LANGUAGE_DESCRIPTIONS.put(148, "信德语");
        LANGUAGE_DESCRIPTIONS.put(149, "斯洛伐克语");
        LANGUAGE_DESCRIPTIONS.put(150, "斯洛文尼亚语");
        LANGUAGE_DESCRIPTIONS.put(151, "索马里语");
        LANGUAGE_DESCRIPTIONS.put(152, "西班牙语");
        LANGUAGE_DESCRIPTIONS.put(153, "斯瓦西里语");
        LANGUAGE_DESCRIPTIONS.put(154, "瑞典语");
        LANGUAGE_DESCRIPTIONS.put(155, "泰米尔语");
        LANGUAGE_DESCRIPTIONS.put(156, "鞑靼语");
        LANGUAGE_DESCRIPTIONS.put(157, "泰语");
        LANGUAGE_DESCRIPTIONS.put(158, "土耳其语");
        LANGUAGE_DESCRIPTIONS.put(159, "乌克兰语");
        LANGUAGE_DESCRIPTIONS.put(160, "乌尔都语");
        LANGUAGE_DESCRIPTIONS.put(161, "越南语");
        LANGUAGE_DESCRIPTIONS.put(162, "威尔士语");
        LANGUAGE_DESCRIPTIONS.put(163, "意第绪语");
        LANGUAGE_DESCRIPTIONS.put(164, "约鲁巴语");
        LANGUAGE_DESCRIPTIONS.put(166, "四川话");
        LANGUAGE_DESCRIPTIONS.put(167, "陕西话");
        LANGUAGE_DESCRIPTIONS.put(168, "闽南语");
        LANGUAGE_DESCRIPTIONS.put(169, "上海话");
        // 170 maps to a generic name but is not a fallback: an id missing from this block still
        // gives the constructor null, not this entry.
        LANGUAGE_DESCRIPTIONS.put(170, "其他");
    }

    // 语音类型，特殊音效
    public static final int TYPE_NORMAL_AAC = 0;
    public static final int TYPE_DOLBY = 1;
    public static final int TYPE_MULTIPLE_TRACKS_AAC = 2;

    // 声道类型
    public static final int CHANEL_STEREO = 1; // 立体声
    public static final int CHANEL_5_1 = 2; // 5.1 声道
    public static final int CHANEL_7_1 = 3; // 7.1 声道
    public static final int CHANEL_PANORAMA = 4; // 全景声

    // 语言类型
    private final int mLanguage;
    // 语言类型描述
    private final String mLanguageDescription;
    // 音效类型
    private final int mType;
    // 声道类型
    private final int mSoundChannel;
    // 扩展信息
    private String mExtendInfo;
    // 服务端下发的语言描述
    private String mLanguageDesFromServer;


    /**
     * Delegates with an empty extend-info string rather than null, so tracks made this way report
     * "" from getExtendInfo until setExtendInfo stores something else.
     */
    public AudioTrack(int language, int type, int soundChannel)
    {
        this(language, type, soundChannel, "");
    }

    public AudioTrack(int language, int type, int soundChannel, String extendInfo)
    {
        this.mLanguage = language;
        this.mType = type;
        this.mSoundChannel = soundChannel;
        this.mExtendInfo = extendInfo;
        // Resolved once here. For example, new AudioTrack(3, TYPE_DOLBY, CHANEL_5_1) gets the
        // table entry for 3, while language 0 or 110 leaves the description null. It never updates
        // later, because the field is final and the table is fixed.
        this.mLanguageDescription = LANGUAGE_DESCRIPTIONS.get(language);
    }

    public String getExtendInfo()
    {
        return mExtendInfo;
    }

    public int getLanguage()
    {
        return mLanguage;
    }

    /**
     * Null until setLanguageDesFromServer is called. The constructors never fill it, and it does
     * not fall back to the table description.
     */
    public String getLanguageDesFromServer()
    {
        return mLanguageDesFromServer;
    }

    public String getLanguageDescription()
    {
        return mLanguageDescription;
    }

    public int getSoundChannel()
    {
        return mSoundChannel;
    }

    public int getType()
    {
        return mType;
    }

    /**
     * Overwrites whatever the constructor stored, including the empty default; null is stored as
     * is.
     */
    public void setExtendInfo(String extendInfo)
    {
        this.mExtendInfo = extendInfo;
    }

    public void setLanguageDesFromServer(String languageDesFromServer)
    {
        this.mLanguageDesFromServer = languageDesFromServer;
    }

    @Override
    public String toString()
    {
        // Debug text only; the server description is not included.
        return "AudioTrack{" +
                "mLanguage=" + mLanguage +
                "mLanguageDescription=" + mLanguageDescription +
                ", mType=" + mType +
                ", mExtendInfo='" + mExtendInfo + '\'' +
                ", mSoundChannel=" + mSoundChannel +
                '}';
    }
}
