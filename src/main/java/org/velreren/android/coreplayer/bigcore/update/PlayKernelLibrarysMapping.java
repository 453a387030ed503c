/*
 * Holds two static tables as comma-joined strings: zip id to the .so names it contains, and kernel
 * id to the zip ids it needs. The static block fills both when the class loads. The two lookup
 * methods split the stored string on commas and return null for ids not in the table.
 * useLocalFullSo adds or replaces the NATIVE_KERNEL_ID entry at runtime, and every later lookup
 * for that id sees the new list.
 */
package org.velreren.android.coreplayer.bigcore.update;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 播放内核，与相关的依赖库映射。
 */
public class PlayKernelLibrarysMapping extends UseConstants {

    public static final String LIBLIVENET6_SO = "liblivenet6.so";
    public static final String LIB_CUBE_SO = "libCube.so";
    public static final String LIB_ABS_CLIENT_SO = "libABSClient.so";
    public static final String LIBPROTECT_SO = "libprotect.so";
    public static final String LIB_HCDNCLIENT_NET_SO = "libHCDNClientNet.so";
    public static final String LIBMCTOFFMPEG_SO = "libmctoffmpeg.so";
    /**
     * NATIVE_KERNEL_ID and TP_SIMPLIFIED_PLAYKERNEL_ID share the value "5", so they are the same
     * key in the kernel table.
     */
    public static final String NATIVE_KERNEL_ID = "5";
    /**
     * kernel list
     */
    public static final String SYSTEM_CORE = "4";
    public static final String TP_PLAYKERNEL_ID = "1";
    public static final String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";
    /**
     * 610
     */
    public static final String TP_PARTIAL_ID = "610";

    /**
     * zipId
     */
    public static final String ZIPID_LIBS_TP_PLAYKERNEL = "5";
    static final String ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7 = "7";
    static final String ZIPID_LIBS_TP_HCDN = "6";

    /**
     * Zip ids are string keys here and also become the zip id part of the "libs-<zipId>_" file
     * names.
     */
    static final String ZIPID_LIBS_TP_PLAYKERNEL_RTMP = "10";

    /**
     * 播放库。播放器插件支持。
     */
    private static final String LIBS_TP_PLAYKERNEL =
            "libmcto_media_player.so" + "," +
                    "libcupid.so" + "," +
                    "libmctocurl.so" + "," +
                    LIBLIVENET6_SO + "," +
                    "libqtpclient.so";

    /**
     * Eight libraries packed as zip "6"; the names carry no spaces, so splitting on "," needs no
     * trimming.
     */
    private static final String LIBS_TP_HCDN =
            LIB_HCDNCLIENT_NET_SO + "," +
                    LIB_ABS_CLIENT_SO + "," +
                    LIB_CUBE_SO + "," +
                    LIBPROTECT_SO + "," +
                    "libnetdoc.so" + "," +
                    "libWasabiJni.so" + "," +
                    "libdolby_n.so" + "," +
                    "libdolbyottcontrol.so";
    private static final String LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7 =
            LIBMCTOFFMPEG_SO;

    private static final String LIBS_TP_HCDN_LIVENET6 = LIBLIVENET6_SO;

    private static final String LIBS_TP_PLAYKERNEL_RTMP =
            "libhcdnlivenet.so";

    /**
     * zipID相关联的so 名字
     */
    private static final Map<String, String> ZIPID_LIBS_MAPPING = new LinkedHashMap<>();
    private static final Map<String, String> PLAY_KERNEL_MAPPING = new LinkedHashMap<>();

    static {
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL, LIBS_TP_PLAYKERNEL);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_HCDN, LIBS_TP_HCDN);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7, LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL_RTMP, LIBS_TP_PLAYKERNEL_RTMP);


        // Kernel "1" depends on zips 6, 5, 7 and 10 in this order, and getZipIdArrayByKernelId
        // returns them in the same order.
        PLAY_KERNEL_MAPPING.put(TP_PLAYKERNEL_ID
                , ZIPID_LIBS_TP_HCDN + ","
                        + ZIPID_LIBS_TP_PLAYKERNEL + ","
                        + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7
                        + "," + ZIPID_LIBS_TP_PLAYKERNEL_RTMP

        );
        // Kernel "5" starts with only zips 5 and 7, until useLocalFullSo replaces the entry.
        PLAY_KERNEL_MAPPING.put(TP_SIMPLIFIED_PLAYKERNEL_ID
                , ZIPID_LIBS_TP_PLAYKERNEL + ","
                        + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7
        );
        // Kernel "610" uses only the HCDN and RTMP zips, "6" and "10".
        PLAY_KERNEL_MAPPING.put(TP_PARTIAL_ID, ZIPID_LIBS_TP_HCDN
                + "," + ZIPID_LIBS_TP_PLAYKERNEL_RTMP);


    }

    static String[] getLibsArrayByZipId(String zipId) {
        String libs = ZIPID_LIBS_MAPPING.get(zipId);
        // An id not in the table gives null here, and callers treat that as missing data.
        if (StringUtils.isEmptyObject((Object) libs)) {
            return null;
        }
        // A new array on each call, so callers may rewrite its entries.
        return libs.split(",");
    }

    /**
     * 获取内核依赖的库
     *
     * @param kernelId 当前使用的内核
     * @return 内核依赖的库
     */
    public static String[] getZipIdArrayByKernelId(String kernelId) {
        //根据内核id 获取客户端依赖类库的清单
        String zipIds = PLAY_KERNEL_MAPPING.get(kernelId);

        if (StringUtils.isEmpty(zipIds)) {
            //内核不存在。 数据为空
            return null;
        }
        return zipIds.split(",");
    }

    public static void useLocalFullSo() {
        // After this call, getZipIdArrayByKernelId("5") returns {"6","5","7"} instead of
        // {"5","7"}, so the simplified kernel id also gets the HCDN zip.
        PLAY_KERNEL_MAPPING.put(NATIVE_KERNEL_ID
                , ZIPID_LIBS_TP_HCDN + ","
                        + ZIPID_LIBS_TP_PLAYKERNEL + ","
                        + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);

    }

}
