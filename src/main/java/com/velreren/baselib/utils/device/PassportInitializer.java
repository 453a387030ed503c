package com.velreren.baselib.utils.device;

import android.os.Build;

import java.util.Locale;

/**
 * The device maker checks the app-store jump and its pingbacks ask (vivo, OPPO, Huawei, Xiaomi),
 * from the maker and brand the system reports, compared without case. The numbered OEMs follow
 * the order the callers check the makers in (vivo, OPPO, Huawei).
 */
public class PassportInitializer {

    private PassportInitializer() {
    }

    private static boolean madeBy(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (manufacturer.equals(name) || brand.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    public static boolean isOppo() {
        return madeBy("oppo");
    }

    public static boolean isHuawei() {
        return madeBy("huawei");
    }

    public static boolean isXiaomi() {
        return madeBy("xiaomi", "redmi");
    }

    public static boolean isFirstOem() {
        return isVivo();
    }

    public static boolean isSecondOem() {
        return isOppo();
    }

    public static boolean isThirdOem() {
        return isHuawei();
    }
}
