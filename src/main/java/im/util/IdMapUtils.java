/*
 * Read-only queries over the read-state map held by SessionManager2's default config; each method
 * treats a null config or null map as empty.
 */
package im.util;

import im.session.core.SessionManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdMapUtils {
    public static List<Long> getAllIds() {
        List<Long> list = new ArrayList<>();
        if (SessionManager2.getDefaultConfig() == null
                || SessionManager2.getDefaultConfig().getReadStates() == null) {
            return list;
        }

        Map<Long, Boolean> map = SessionManager2.getDefaultConfig().getReadStates();
        if (map.size() > 0) {
            for (Map.Entry entry : map.entrySet()) {
                // Only positive keys are returned, so zero and negative ids are dropped even
                // though hasKey still finds them.
                if ((Long) entry.getKey() > 0) {
                    list.add((Long) entry.getKey());
                }
            }
        }
        return list;
    }

    //检查是否存在key值
    public static boolean hasKey(long id) {
        return !(SessionManager2.getDefaultConfig() == null || SessionManager2.getDefaultConfig().getReadStates() == null) && SessionManager2.getDefaultConfig().getReadStates().containsKey(id);
    }

    /**
     * 检查是否被标记
     */
    public static boolean isMarked(long id) {
        // containsKey is checked before get, so an absent id gives false instead of unboxing a
        // null.
        return !(SessionManager2.getDefaultConfig() == null || SessionManager2.getDefaultConfig().getReadStates() == null) && SessionManager2.getDefaultConfig().getReadStates().containsKey(id)
                && SessionManager2.getDefaultConfig().getReadStates().get(id);
    }
}
