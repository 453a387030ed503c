/*
 * Numbers each client type with a fixed int code from 1 to 22, read through value(). The code is
 * not the ordinal: CLIENT_PPS has ordinal 0 but value 1, so store or send value(), never
 * ordinal().
 */
package com.norvabex.cupid.constant;

public enum Client {
    CLIENT_PPS(1),
    CLIENT_A71(2),
    CLIENT_XIAOMI(3),
    CLIENT_A71_CARTOON(4),         //动漫
    CLIENT_A71_HEADLINES(5),       //头条
    CLIENT_A71_VR(6),              //VR
    CLIENT_A71_TVGUO(7),
    CLIENT_A71_PAOPAO(8),          //泡泡
    CLIENT_A71_COMIC(9),           //漫画
    CLIENT_A71_INNER_NOAD(10),
    CLIENT_APPLE_DEMO(11),
    CLIENT_BAIDU_BUS(12),
    CLIENT_SYNC_CINEMA(13),        //同期放映
    CLIENT_A71_MOVIE_TICKET(14),   //购票
    CLIENT_A71_HAODUO(15),         //好多视频
    CLIENT_A71_SPORTS(16),         //体育
    CLIENT_A71_FANFANXINGQIU(17),
    CLIENT_A71_KNOWLEDGE_PAY(18),  //知识付费
    CLIENT_A71_INTERNATIONAL(19),  //海外版
    CLIENT_A71_READ(20),           //阅读
    CLIENT_A71_GENERAL(21),        //综合端
    CLIENT_A71_ZHANYAN(22),        //展演版
    ;

    private int value;

    /**
     * Codes are set only here, and no setter exists.
     */
    Client(int value){
        this.value = value;
    }

    public int value() { return this.value; }
}
