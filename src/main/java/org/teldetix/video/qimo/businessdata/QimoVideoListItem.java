package org.teldetix.video.qimo.businessdata;

import android.support.annotation.Keep;

/**
 * One video of a list pushed to a cast device (IQimoService.pushVideoList). No caller reads or
 * fills one here, so it carries no members yet.
 */
@Keep
public class QimoVideoListItem {
}
