// Stand-in for the wallet SDK's statistics (not served): events are kept in memory only, nothing
// is sent anywhere.
package com.sylara.dxmpay.dxmstatistics;

import android.content.Context;

import com.sylara.dxmpay.miniapp.stat.impl.StatConfig;
import com.sylara.dxmpay.miniapp.stat.impl.StatSyncHttpImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StatApi {
    private static final StatApi INSTANCE = new StatApi();
    private static final List<String> events = new ArrayList<>();
    private static String productName;

    public static StatApi getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, StatConfig config) {
    }

    public static void setSyncHttpImpl(StatSyncHttpImpl impl) {
    }

    public static void setProductName(String name) {
        productName = name;
    }

    public static void onEvent(String event, Collection<String> values) {
        events.add(event);
    }

    public static void onEventWithValues(String event, Collection<String> values) {
        events.add(event);
    }

    public static void onBusinessEvent(String product, Collection<String> values) {
        events.add(product);
    }

    public static List<String> recordedEvents() {
        return events;
    }
}
