/*
 * Holds the static lookup tables a player uses to turn numeric ids into display text. Subtitle and
 * audio ids map to Chinese language labels, and speed ids map to speed labels. siteCodes maps a
 * video site name to a numeric code kept as a string. The static block fills every map once, when
 * the class loads, and nothing here changes them afterwards.
 */
package org.teldetix.video.constants;

import java.util.HashMap;
import java.util.Map;

public class PlayerStringMaps {
    /**
     * Keyed by subtitle id: ids 1 to 7 name a single language, and 8 to 17 name a two-language
     * pairing.
     */
    public static final Map<Integer, String> subtitleNames = new HashMap();
    /**
     * Keyed by audio id. Ids that are not in the table, such as 7 or 110, return null from get.
     */
    public static final Map<Integer, String> audioNames = new HashMap();
    /**
     * Keyed by playback speed as a percentage of normal speed, so 100 is normal speed.
     */
    public static final Map<Integer, String> speedNames = new HashMap();

    /**
     * Final without an initializer, so it must be assigned exactly once, in the static block.
     */
    public static final Map<String, String> siteCodes;

    static {
        // Ids 8 to 12 pair simplified Chinese with another language, and 13 to 17 pair traditional
        // Chinese with one.
        subtitleNames.put(1, "中文简体");
        subtitleNames.put(2, "中文繁体");
        subtitleNames.put(3, "英文");
        subtitleNames.put(4, "韩文");
        subtitleNames.put(5, "日文");
        subtitleNames.put(6, "法文");
        subtitleNames.put(7, "俄文");
        subtitleNames.put(8, "中英文");
        subtitleNames.put(9, "中韩文");
        subtitleNames.put(10, "中日文");
        subtitleNames.put(11, "中法文");
        subtitleNames.put(12, "中俄文");
        subtitleNames.put(13, "繁英文");
        subtitleNames.put(14, "繁韩文");
        subtitleNames.put(15, "繁日文");
        subtitleNames.put(16, "繁法文");
        subtitleNames.put(17, "繁俄文");
        // Ids 1 to 6 cover the most common languages, and a wider list starts at 101 with gaps in
        // the numbering.
        audioNames.put(1, "普通话");
        audioNames.put(2, "粤语");
        audioNames.put(3, "英语");
        audioNames.put(4, "法语");
        audioNames.put(5, "韩语");
        audioNames.put(6, "日语");
        audioNames.put(101, "南非荷兰语");
        audioNames.put(102, "阿尔巴尼亚语");
        audioNames.put(103, "阿拉伯语");
        audioNames.put(104, "亚美尼亚语");
        audioNames.put(105, "阿塞拜疆语");
        audioNames.put(106, "白俄罗斯语");
        audioNames.put(107, "波斯尼亚语");
        audioNames.put(108, "保加利亚语");
        audioNames.put(109, "缅甸语");
        audioNames.put(111, "加泰罗尼亚语");
        audioNames.put(112, "克罗地亚语");
        audioNames.put(113, "捷克语");
        audioNames.put(114, "丹麦语");
        audioNames.put(115, "荷兰语");
        audioNames.put(117, "爱沙尼亚语");
        audioNames.put(118, "波斯语");
        audioNames.put(119, "芬兰语");
        audioNames.put(121, "盖尔语");
        audioNames.put(122, "德语");
        audioNames.put(123, "希腊语");
        audioNames.put(124, "古吉拉特语");
        audioNames.put(125, "希伯来语");
        audioNames.put(126, "印地语");
        audioNames.put(127, "匈牙利语");
        audioNames.put(128, "冰岛语");
        audioNames.put(129, "印度尼西亚语");
        audioNames.put(130, "意大利语");
        audioNames.put(132, "高棉语");
        audioNames.put(134, "老挝语");
        audioNames.put(135, "拉脱维亚语");
        audioNames.put(136, "立陶宛语");
        audioNames.put(137, "马其顿语");
        audioNames.put(138, "马来西亚语");
        audioNames.put(140, "蒙古语");
        audioNames.put(141, "挪威语");
        audioNames.put(142, "波兰语");
        audioNames.put(143, "葡萄牙语");
        audioNames.put(144, "旁遮普语");
        audioNames.put(145, "罗马尼亚语");
        audioNames.put(146, "俄语");
        audioNames.put(147, "塞尔维亚语");
        audioNames.put(148, "信德语");
        audioNames.put(149, "斯洛伐克语");
        audioNames.put(150, "斯洛文尼亚语");
        audioNames.put(151, "索马里语");
        audioNames.put(152, "西班牙语");
        audioNames.put(153, "斯瓦西里语");
        audioNames.put(154, "瑞典语");
        audioNames.put(155, "泰米尔语");
        audioNames.put(156, "鞑靼语");
        audioNames.put(157, "泰语");
        audioNames.put(158, "土耳其语");
        audioNames.put(159, "乌克兰语");
        audioNames.put(160, "乌尔都语");
        audioNames.put(161, "越南语");
        audioNames.put(162, "威尔士语");
        audioNames.put(163, "意第绪语");
        audioNames.put(164, "约鲁巴语");
        // Ids 166 to 169 are Chinese dialects, and 170 is the catch-all "other" entry.
        audioNames.put(166, "四川话");
        audioNames.put(167, "陕西话");
        audioNames.put(168, "闽南语");
        audioNames.put(169, "上海话");
        audioNames.put(170, "其他");
        // 75 maps to 0.75x and 200 to 2x; any speed not listed, such as 50, has no label.
        speedNames.put(75, "0.75倍速");
        speedNames.put(100, "正常速度");
        speedNames.put(125, "1.25倍速");
        speedNames.put(150, "1.5倍速");
        speedNames.put(200, "2倍速");
        // The site codes run from "1" to "22" in the order the entries are added, and they are
        // stored as strings rather than ints.
        siteCodes = new HashMap();
        siteCodes.put("pptv", "1");
        siteCodes.put("sohu", "2");
        siteCodes.put("youku", "3");
        siteCodes.put("tudou", "4");
        siteCodes.put("qq", "5");
        siteCodes.put("letv", "6");
        siteCodes.put("baidu", "7");
        siteCodes.put("sina", "8");
        siteCodes.put("imgo", "9");
        siteCodes.put("m1905", "10");
        siteCodes.put("kankan", "11");
        siteCodes.put("funshion", "12");
        siteCodes.put("wasu", "13");
        siteCodes.put("cntv", "14");
        siteCodes.put("ifeng", "15");
        siteCodes.put("56", "16");
        // HashMap keys are case-sensitive, so this entry only matches when looked up with a
        // capital B.
        siteCodes.put("Baomihua", "17");
        siteCodes.put("17173", "18");
        siteCodes.put("ku6", "19");
        siteCodes.put("cztv", "20");
        siteCodes.put("bilibili", "21");
        siteCodes.put("acfun", "22");
    }

    public PlayerStringMaps() {
    }
}
