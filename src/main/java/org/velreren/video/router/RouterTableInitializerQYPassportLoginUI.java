/*
 * Fills the passport routing tables: fifteen numeric codes all resolve to the single "passport"
 * path, and that path's router URI maps to one activity class name.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

public class RouterTableInitializerQYPassportLoginUI implements IRouterTableInitializer {
    @Override
    public void initMappingTable(Map<String, String> map) {
        map.put("103_101", "passport");
        map.put("103_115", "passport");
        map.put("103_121", "passport");
        map.put("103_126", "passport");
        map.put("103_125", "passport");
        map.put("103_129", "passport");
        // These two codes use a 100 prefix rather than 103 yet resolve to the same path; every key
        // is distinct, so the order of puts does not matter.
        map.put("100_408", "passport");
        map.put("100_409", "passport");
        map.put("103_132", "passport");
        map.put("103_133", "passport");
        map.put("103_119", "passport");
        map.put("103_145", "passport");
        map.put("103_134", "passport");
        map.put("103_158", "passport");
        map.put("103_159", "passport");
    }

    @Override
    public void initRouterTable(Map<String, String> map) {
        map.put("iqiyi://router/passport", "org.velreren.android.video.ui.account.PhoneAccountActivity");
    }
}
