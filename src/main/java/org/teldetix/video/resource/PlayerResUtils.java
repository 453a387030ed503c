package org.teldetix.video.resource;

import com.velreren.baselib.utils.app.ResourceUtils;

/**
 * The player's resource ids looked up by name in the app's resources (baselib's ResourceUtils, set
 * up by the player's init); an unknown name gives 0.
 */
public class PlayerResUtils {

    private PlayerResUtils() {
    }

    public static int getStringRes(String name) {
        return ResourceUtils.getStringResId(name);
    }

    public static int getIdRes(String name) {
        return ResourceUtils.getIdResId(name);
    }
}
