package org.teldetix.video.utils;

import com.velreren.baselib.utils.app.ResourceUtils;

/**
 * The player's name for the app's resource lookup by name (getIdResId, getStringResId, ...):
 * baselib's ResourceUtils, which it is.
 */
public class PlayerResourcesTool extends ResourceUtils {
}
