/*
 * Lists client kinds, each paired with an int code, and maps codes back to constants and to short
 * name strings. getClientType turns a stored or configured int into a constant and falls back to
 * BASELINE. getClientName maps a code straight to a string without going through the enum.
 */
package org.velreren.android.corejar.strategy;

public enum IQIYIClientType {
    BASELINE(0),
    PLUGIN_QIXIU(1),
    PLUGIN_PAOPAO(2),
    PLUGIN_SHANGCHENG(3),
    CLIENT_QIXIU(4),
    PLUGIN_DIANYINGPIAO(5),
    CLIENT_TOUTIAO(6),
    PLUGIN_DONGMAN(7),
    CLIENT_DONGHUAWU(8),
    PLUGIN_GAMELIVE(9),
    MI_PLUGIN(10),
    CLIENT_A71_TVGUO(11),
    PLUGIN_MOVIE_PARTY(12),
    GAMELIVE(13),
    ANIME(14),
    PAOPAO(15),
    PLUGIN_GAME_CENTER(16),
    MOVIE_TICKET_APP(17),
    PLUGIN_QYKNOWLEDGE(18),
    CLIENT_QYKNOWLEDGE(19),
    CLIENT_GPLAY(20),
    CLIENT_PPS(21),
    CLIENT_GAMELIVE(22),
    CLIENT_MALL(23),
    CLIENT_COMICS(24);

    /**
     * Codes run from 0 to 24 in declaration order, so each constant's value equals its ordinal.
     */
    private int value;

    private IQIYIClientType(int value) {
        this.value = value;
    }

    /**
     * Value 10 has no case, so it returns BASELINE, as negative or out-of-range input does, and
     * MI_PLUGIN is never produced here. For example, getClientType(11) gives CLIENT_A71_TVGUO,
     * while getClientType(10) gives BASELINE.
     */
    public static IQIYIClientType getClientType(int value) {
        switch (value) {
            case 0:
                return BASELINE;
            case 1:
                return PLUGIN_QIXIU;
            case 2:
                return PLUGIN_PAOPAO;
            case 3:
                return PLUGIN_SHANGCHENG;
            case 4:
                return CLIENT_QIXIU;
            case 5:
                return PLUGIN_DIANYINGPIAO;
            case 6:
                return CLIENT_TOUTIAO;
            case 7:
                return PLUGIN_DONGMAN;
            case 8:
                return CLIENT_DONGHUAWU;
            case 9:
                return PLUGIN_GAMELIVE;
            case 11:
                return CLIENT_A71_TVGUO;
            case 12:
                return PLUGIN_MOVIE_PARTY;
            case 13:
                return GAMELIVE;
            case 14:
                return ANIME;
            case 15:
                return PAOPAO;
            case 16:
                return PLUGIN_GAME_CENTER;
            case 17:
                return MOVIE_TICKET_APP;
            case 18:
                return PLUGIN_QYKNOWLEDGE;
            case 19:
                return CLIENT_QYKNOWLEDGE;
            case 20:
                return CLIENT_GPLAY;
            case 21:
                return CLIENT_PPS;
            case 22:
                return CLIENT_GAMELIVE;
            case 23:
                return CLIENT_MALL;
            case 24:
                return CLIENT_COMICS;
            default:
                return BASELINE;
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Codes 1 to 6, 8, 9 and 12 have their own names. Every other code, including 0 and unknown
     * values, yields the same string "0", so a caller cannot tell BASELINE from an unnamed code by
     * the result.
     */
    public static String getClientName(int value) {
        switch (value) {
            case 0:
                return "0";
            case 1:
                return "biz_qishow";
            case 2:
                return "biz_paopao";
            case 3:
                return "biz_shangcheng";
            case 4:
                return "client_qishow";
            case 5:
                return "biz_movie";
            case 6:
                return "biz_news";
            case 8:
                return "cartoon";
            case 9:
                return "biz_gamelive";
            case 12:
                return "biz_moivehall";
            default:
                return "0";
        }
    }
}
