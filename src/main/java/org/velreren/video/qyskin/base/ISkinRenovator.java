package org.velreren.video.qyskin.base;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;

/**
 * A skin view that a page renews with its own key prefix (operation skin keys are looked up as
 * prefix + "_" + key). Returns whether the view took the skin.
 */
public interface ISkinRenovator {
    boolean update(String prefixKey, PrioritySkin skin);
}
