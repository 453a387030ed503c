/*
 * Converts configs to and from JSON, and builds and searches the node tree linked by parentTag.
 * The tree grows from the root by matching each config's parentTag to a node's tag. Configs whose
 * parent chain never reaches the root are left out, and findNode returns null for them.
 */
package com.iqiyi.acg.reddot;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

//红点依赖的tree创建和遍历
class RedDotTreeHelper {
    public static String toJson(Map<String, RedDotConfig> configs) {
        // The set keeps one config per tag because RedDotConfig equality uses the tag. Each config
        // becomes an entry such as
        // {"FollowFeedTab":{"dependOnChildMode":3,"hasDotSelf":false,"dependOnUser":false,"tag":"FollowFeedTab","parentTag":"ComicsMainActivity"}}.
        Set<RedDotConfig> configSet = new HashSet<>(configs.values());
        JSONObject snapshot = new JSONObject();
        try {
            for (RedDotConfig config : configSet) {
                JSONObject configObj = new JSONObject();
                configObj.put("dependOnChildMode", config.dependOnChildMode);
                configObj.put("hasDotSelf", config.hasDotSelf);
                configObj.put("dependOnUser", config.dependOnUser);
                configObj.put("tag", config.tag);
                configObj.put("parentTag", config.parentTag);
                snapshot.put(config.tag, configObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty result tells saveSnapshot to write nothing.
            return "";
        }
        return snapshot.toString();
    }

    public static Map<String, RedDotConfig> fromJson(String json) {
        Map<String, RedDotConfig> configs = new HashMap<>();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final Iterator<String> keys = jsonObject.keys();
            // Map keys come from the JSON keys, not from the tag fields.
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject configObj = jsonObject.getJSONObject(key);
                RedDotConfig config = new RedDotConfig(
                        configObj.getInt("dependOnChildMode"),
                        configObj.getBoolean("hasDotSelf"),
                        configObj.getBoolean("dependOnUser"),
                        configObj.getString("tag"),
                        configObj.getString("parentTag")
                );
                configs.put(key, config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // All or nothing: one bad entry or missing field empties the whole result.
            configs.clear();
        }
        return configs;
    }

    /**
     * Scans every config for each node, so building is quadratic in the config count. The self
     * check stops a config whose parentTag is its own tag from nesting under itself.
     */
    private static void buildChildren(RedDotNode parent, Map<String, RedDotConfig> configs) {
        for (RedDotConfig config : configs.values()) {
            if (TextUtils.equals(parent.config.tag, config.tag)) {
                continue;
            }

            if (TextUtils.equals(parent.config.tag, config.parentTag)) {
                RedDotNode node = new RedDotNode(config, parent);
                buildChildren(node, configs);
                parent.children.add(node);
            }
        }
    }

    public static RedDotNode buildTree(String rootTag, Map<String, RedDotConfig> configs) {
        RedDotConfig rootConfig = configs.get(rootTag);
        if (rootConfig == null) {
            rootConfig = new RedDotConfig(3, false, false, "root", "");
        } else {
            // Removes the supplied root from the caller's map, which is redDotTree in the manager,
            // so it is not serialized or matched as a child.
            configs.remove(rootTag);
        }
        RedDotNode root = new RedDotNode(rootConfig, null);
        buildChildren(root, configs);
        return root;
    }

    /**
     * Depth-first, checking each node before its children, and returns the first match or null.
     */
    public static RedDotNode findNode(String tag, RedDotNode root) {
        if (TextUtils.equals(tag, root.config.tag)) {
            return root;
        }

        for (RedDotNode child : root.children) {
            RedDotNode node = findNode(tag, child);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

}
