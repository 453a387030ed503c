/*
 * Holds a static registry of modules keyed by string and initializes them in priority order:
 * initModules copies the values, sorts them ascending by getPriority, and calls init with the
 * context on each.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcgRuntime {
    private static Map<String, AcgModule> modules = new HashMap<>();

    public static void initModules(Context context) {
        List<AcgModule> moduleList = new ArrayList<>(modules.values());

        // sort moduleList by priority in ascending order
        Collections.sort(moduleList, new Comparator<AcgModule>() {
            @Override
            public int compare(AcgModule o1, AcgModule o2) {
                // Example: priorities 1 and 5 give -4, so 1 runs first; the sort is stable, so
                // equal priorities keep the map's iteration order.
                return o1.getPriority() - o2.getPriority();
            }
        });

        for (AcgModule module : moduleList) {
            module.init(context);
        }
    }
}
