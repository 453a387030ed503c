package org.velreren.video.qyskin;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.base.ISkinView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The skin views of each page, kept under the page's tag: a view registered takes the current
 * skin at once (the default skin while no other is in use, so a view's own default look shows);
 * unregister drops all views of the page when it goes.
 */
public final class QYSkinManager {

    private static final QYSkinManager INSTANCE = new QYSkinManager();

    private final Map<String, List<ISkinView>> views = new HashMap<>();

    private final PrioritySkin currentSkin = new DefaultSkin();

    private QYSkinManager() {
    }

    public static QYSkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String tag, ISkinView view) {
        if (TextUtils.isEmpty(tag) || view == null) {
            return;
        }
        List<ISkinView> list = views.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            views.put(tag, list);
        }
        if (!list.contains(view)) {
            list.add(view);
        }
        view.apply(currentSkin);
    }

    public synchronized void unregister(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            views.remove(tag);
        }
    }

    /** The default skin: no colours or images of its own, so each view shows its defaults. */
    private static final class DefaultSkin extends PrioritySkin {
        DefaultSkin() {
            super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
        }
    }
}
