/*
 * Decides whether a view should make room for a display cutout and, if so, widens its right
 * padding. The check tries the model list first, then ConsoleConfig.hasCutout, then a stored
 * preference flag. The preference result is cached in static fields that all callers share for the
 * life of the process.
 */
package com.iqiyi.acg.runtime.baseutils.display;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import java.util.HashSet;
import java.util.Set;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CutoutHelper {
    // Models that always get the cutout padding, regardless of the stored setting
    private static Set<String> blacklistedModels = new HashSet<>();

    static {
        blacklistedModels.add("PAAT00");
        blacklistedModels.add("PACM00");
        blacklistedModels.add("PACT00");
        blacklistedModels.add("PAAM00");
        blacklistedModels.add("vivo X21");
        blacklistedModels.add("vivo X21A");
        blacklistedModels.add("vivo X21UD");
        blacklistedModels.add("vivo X21UD A");
        blacklistedModels.add("vivo Y85");
        blacklistedModels.add("vivo Y85A");
        blacklistedModels.add("ASUS_X00QD");
    }

    /**
     * Holds the cached preference value, which counts only once cutoutChecked is true; neither
     * field is ever reset, so a later change to the stored flag is not seen in this process.
     */
    private static boolean cutoutDevice = false;
    private static boolean cutoutChecked;

    public static boolean isCutoutDisabled(@NonNull View view) {
        if (blacklistedModels.contains(Build.MODEL)) {
            return false;
        }
        boolean hasCutout = ConsoleConfig.hasCutout(view);
        if (hasCutout) {
            return false;
        }
        if (!cutoutChecked) {
            cutoutDevice = SharedPreferencesFactory.get(view.getContext(), "cutout_device", false, "qy_media_player_sp");
            cutoutChecked = true;
        }
        return !cutoutDevice;
    }

    public static void addCutoutPadding(View view) {
        if (isCutoutDisabled(view)) {
            return;
        }

        // Each call adds another 27 dp on top of the current right padding, so calling it twice on
        // one view adds 54 dp.
        view.setPadding(
                view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + ViewDensityUtils.dpToPx(27.0F), view.getPaddingBottom()
        );
    }
}
