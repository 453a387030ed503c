/*
 * Holds the player's rate codes and the static lookup tables that relate them. RATETITLE turns a
 * rate into a string resource name. RATE_SORT_HELP_SPARSE gives each TS rate a weight that orders
 * it by quality. VRSRATE turns vrs values into rate codes, and the two core tables convert between
 * rate codes and BitStream values. All tables are filled once, in the static block, when the class
 * loads; the getRateResId overloads read RATETITLE.
 */
package org.velreren.android.corejar.common;

import android.util.SparseArray;
import android.util.SparseIntArray;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.common.model.BitStream;

public class RateConstants {
    /**
     * Keys are rate codes and values are resource names, and one name can serve several rates:
     * RATE_TS_180, RATE_MP4_200 and RATE_TS_300 all map to "player_rate_js". A missing key yields
     * null.
     */
    public static final SparseArray<String> RATETITLE = new SparseArray<String>();
    public static final SparseIntArray VRSRATE = new SparseIntArray();
    public static final SparseIntArray CONSTRUCTIONCORE_TO_BIGCORE = new SparseIntArray();
    /**
     * Sort weights per TS rate are needed because the raw codes are not in quality order:
     * RATE_TS_180 is 128 but RATE_TS_300 is 4, while their weights are 100 and 200. Each weight
     * equals the value of the matching BitStream.
     */
    public static final SparseIntArray RATE_SORT_HELP_SPARSE = new SparseIntArray();
    public static final SparseIntArray BIGCORE_TO_CONSTRUCTIONCORE = new SparseIntArray();
    /**
     * Base rate codes are single powers of two (1, 2, 4 ... 2048), and variants add to a base. For
     * example, RATE_TS_1080_6M is 512 + 20 = 532 and RATE_TS_11_ORIG is 16 + 1.
     */
    public static final int RATE_MP4_200 = 1;
    public static final int RATE_MP4_400 = 32;
    public static final int RATE_MP4_600 = 2;
    // 增加码率前，需要考虑卓派子码率的取值范围。
    public static final int RATE_TS_300 = 4;
    public static final int RATE_TS_600 = 8;
    public static final int RATE_TS_11 = 16;
    public static final int RATE_TS_11_ORIG = 17;


    public static final int RATE_TS_2K = 1024;
    public static final int RATE_TS_2K_ORIG = 1034;
    public static final int RATE_TS_4K = 2048;

    public static final int RATE_TS_1080 = 512;
    /**
     * RATE_TS_1080_50 and RATE_TS_1080_60 share the value 522, so each table holds a single entry
     * for both; in RATETITLE that entry is "player_rate_1080_60".
     */
    public static final int RATE_TS_1080_50 = 522;
    public static final int RATE_TS_1080_60 = 522;
    public static final int RATE_TS_1080_6M = 532;
    public static final int RATE_TS_1080_8M = 542;
    public static final int RATE_TS_1080_ORIG = 552;
    public static final int RATE_TS_180 = 128;
    /**
     * These negative codes and RATE_DEFAULT appear in no table here, so getRateResId returns null
     * for them.
     */
    public static final int RATE_AUTO = -2;
    public static final int RATE_DOLBY_VISION = -3;
    public static final int RATE_HDR = -4;
    public static final int RATE_DEFAULT = -1;
    public static final int RATE_LOCAL = 0;
    // setting选项对应的码率
    public static final int SIZE_FULL = 0;
    public static final int SIZE_100 = 1;

    public static final int SIZE_75 = 2;
    public static final int SIZE_50 = 3;

    public static final int SIZE_PORT_DEFAULT = 4;
    /**
     * SIZE_PORT_100 (5) is also used as a VRSRATE key.
     */
    public static final int SIZE_PORT_100 = 5;
    public static final int SIZE_PORT_FULL = 6;

    static {
        // The weights put each ORIG variant just below the next tier: RATE_TS_11_ORIG at 590 sorts
        // after RATE_TS_11 (500) and before RATE_TS_1080 (600). The MP4 codes get no weight, so
        // get(int) returns 0 for them.
        RATE_SORT_HELP_SPARSE.put(RATE_TS_180, 100);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_300, 200);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_600, 300);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_11, 500);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_11_ORIG, 590);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080, 600);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_50, 610);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_6M, 660);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_8M, 670);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_1080_ORIG, 690);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_2K, 700);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_2K_ORIG, 790);
        RATE_SORT_HELP_SPARSE.put(RATE_TS_4K, 800);


        RATETITLE.put(RATE_TS_180, "player_rate_js");
        RATETITLE.put(RATE_MP4_200, "player_rate_js");
        RATETITLE.put(RATE_MP4_600, "player_rate_gq");
        RATETITLE.put(RATE_TS_300, "player_rate_js");
        RATETITLE.put(RATE_TS_600, "player_rate_gq");
        RATETITLE.put(RATE_TS_11, "player_rate_cq");
        RATETITLE.put(RATE_TS_11_ORIG, "player_rate_orig");
        RATETITLE.put(RATE_TS_1080, "player_rate_1080");
        RATETITLE.put(RATE_TS_1080_60, "player_rate_1080_60");
        RATETITLE.put(RATE_TS_1080_6M, "player_rate_1080_6M");
        RATETITLE.put(RATE_TS_1080_8M, "player_rate_1080_8M");
        RATETITLE.put(RATE_TS_1080_ORIG, "player_rate_orig");
        RATETITLE.put(RATE_TS_4K, "player_rate_4k");
        RATETITLE.put(RATE_TS_2K, "player_rate_2k");
        RATETITLE.put(RATE_TS_2K_ORIG, "player_rate_orig");
        RATETITLE.put(RATE_MP4_400, "player_rate_lc");
        RATETITLE.put(RATE_LOCAL, "player_rate_bd");

        // Keys 4 and 96 are vrs values, not rate constants. Key 4 maps to RATE_TS_11 (16),
        // although RATE_TS_300 also equals 4.
        VRSRATE.put(RATE_MP4_200, RATE_TS_300);
        VRSRATE.put(RATE_MP4_600, RATE_TS_600);
        VRSRATE.put(4, RATE_TS_11);
        // vrs上的码率值 与 卓派协议子码率是一样的了
        VRSRATE.put(SIZE_PORT_100, RATE_TS_1080);
        VRSRATE.put(96, RATE_TS_180);
        VRSRATE.put(RATE_TS_1080_60, RATE_TS_1080_60);
        VRSRATE.put(RATE_TS_4K, RATE_TS_4K);

        // construction core
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_180, BitStream.BS_150.getValue());
        // This table is many-to-one: each MP4 code shares a BitStream with a TS code, e.g.
        // RATE_MP4_200 and RATE_TS_180 both give BS_150 (100). RATE_LOCAL maps to itself, 0.
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_200, BitStream.BS_150.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_400, BitStream.BS_Standard.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_MP4_600, BitStream.BS_High.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_300, BitStream.BS_Standard.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_600, BitStream.BS_High.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_11, BitStream.BS_720.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_11_ORIG, BitStream.BS_720_ORIG.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080, BitStream.BS_1080.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_50, BitStream.BS_1080_50.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_6M, BitStream.BS_1080_6M.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_8M, BitStream.BS_1080_8M.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_1080_ORIG, BitStream.BS_1080_ORIG.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_4K, BitStream.BS_4K.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_2K, BitStream.BS_2K.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_TS_2K_ORIG, BitStream.BS_2K_ORIG.getValue());
        CONSTRUCTIONCORE_TO_BIGCORE.put(RATE_LOCAL, RATE_LOCAL);
        // big core

        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_150.getValue(), RATE_TS_180);
        // The reverse table picks the TS code for each shared BitStream, so a round trip turns
        // RATE_MP4_200 (1) into 100 and back into RATE_TS_180 (128). BS_Super and RATE_LOCAL have
        // no entry, and get(int) returns 0 for a missing key, which equals RATE_LOCAL.
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_Standard.getValue(), RATE_TS_300);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_High.getValue(), RATE_TS_600);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_720.getValue(), RATE_TS_11);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_720_ORIG.getValue(), RATE_TS_11_ORIG);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080.getValue(), RATE_TS_1080);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_50.getValue(), RATE_TS_1080_50);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_6M.getValue(), RATE_TS_1080_6M);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_8M.getValue(), RATE_TS_1080_8M);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_1080_ORIG.getValue(), RATE_TS_1080_ORIG);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_4K.getValue(), RATE_TS_4K);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_2K.getValue(), RATE_TS_2K);
        BIGCORE_TO_CONSTRUCTIONCORE.put(BitStream.BS_2K_ORIG.getValue(), RATE_TS_2K_ORIG);
    }

    public static String getRateResId(PlayerRate rate) {
        // A null rate falls back to "player_rate_js". A non-null rate whose rt is not in RATETITLE
        // still yields null.
        return rate == null ? "player_rate_js" : RATETITLE.get(rate.rt);
    }

    /**
     * Unlike the PlayerRate overload, there is no fallback, so an unknown code such as RATE_AUTO
     * gives null.
     */
    public static String getRateResId(int rate) {
        return RATETITLE.get(rate);
    }
}
