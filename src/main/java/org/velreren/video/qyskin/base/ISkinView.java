package org.velreren.video.qyskin.base;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;

/**
 * A view that takes a skin: apply shows the skin's theme, operation or default look, by its type.
 */
public interface ISkinView {
    void apply(PrioritySkin skin);
}
