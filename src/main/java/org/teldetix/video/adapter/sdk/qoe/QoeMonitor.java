package org.teldetix.video.adapter.sdk.qoe;

import com.iqiyi.video.qyplayersdk.adapter.listener.QoeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A network quality (QoE) monitor: started and stopped by the player, it hands what it reads to
 * its listeners.
 */
public abstract class QoeMonitor {

    protected final List<QoeListener> listeners = new CopyOnWriteArrayList<>();

    public void addQoeListener(QoeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeQoeListener(QoeListener listener) {
        listeners.remove(listener);
    }

    public abstract void start();

    public abstract void stop();
}
