/*
 * Base danmaku invoker that fans out posted events to registered listeners. Each postEvent
 * overload hands the event to the private notifyPostEvent with the same parameter type. That
 * method calls the matching onPostEvent overload on each listener, in registration order. The
 * listener list is the only shared state, and release or a null remove empties it.
 */
package org.velreren.video.module.danmaku.external;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

public abstract class AbsDanmakuInvoker implements IDanmakuInvoker{

    private List<IDanmakuPostEventListener> mListeners = new ArrayList<>();

    /**
     * Index loop over the live list; each listener is called synchronously before the next.
     */
    private void notifyPostEvent(PlayerEvent event) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(event);
        }
    }

    @Override
    public void addPostEventListener(IDanmakuPostEventListener listener) {
        // Removing first keeps the list free of duplicates, and re-adding an existing listener
        // moves it to the end of the notification order.
        mListeners.remove(listener);
        mListeners.add(listener);
    }

    @Override
    public void postEvent(BundleEvent event) {
        notifyPostEvent(event);
    }

    @Override
    public void release() {
        mListeners.clear();
    }

    @Override
    public void removePostEventListener(IDanmakuPostEventListener listener) {
        // Passing null removes every listener, the same as release.
        if (listener == null) {
            mListeners.clear();
        } else {
            mListeners.remove(listener);
        }
    }

    @Override
    public void postEvent(DanmakuEvent event) {
        notifyPostEvent(event);

    }

    private void notifyPostEvent(DanmakuEvent event) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(event);
        }

    }
    @Override
    public void postEvent(PlayerEvent event) {
        notifyPostEvent(event);

    }


    private void notifyPostEvent(BundleEvent event) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onPostEvent(event);
        }
    }
    @Override
    public boolean isInTrialWatchingState() {
        return false;
    }

}
