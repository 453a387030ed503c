/*
 * Builds the starting list of monitors, with the QoS monitor singleton always first.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.ArrayList;

import org.velreren.android.pingback.internal.qos.QosMonitor;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Monitors {
    private Monitors() {

    }

    @NonNull
    public static ArrayList<IPingbackMonitor> init(int initSize) {
        // Reserves two extra slots of capacity, so init(3) yields capacity 5 holding one entry.
        initSize = initSize + 2;
        ArrayList<IPingbackMonitor> list = new ArrayList<>(initSize);
        list.add(QosMonitor.getInstance());
        return list;
    }
}
