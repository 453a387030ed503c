/*
 * Tracks activities as a tree kept in one static root, so each activity can find the node it was
 * opened under and carry keyed data. pushActivity attaches a new node beneath the deepest node
 * still accepting children. markActivityFinished stops a node from accepting but leaves it in the
 * tree. findParentNode and putActivityData look nodes up by the activity's UUID. Nodes are only
 * ever added, so lookups walk every node pushed so far.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStackTracker {

    /**
     * The root starts accepting, so a push lands directly under it whenever no other node accepts.
     */
    private static ActivityNode rootNode = new ActivityNode(null,"Application");

    public static void pushActivity(AcgBaseCompatActivity activity) {
        ActivityNode node = rootNode.findDeepestAccepting();

        if (node != null) {
            // Inserting at index 0 puts the newest child first, and both searches visit it first.
            // Example: with root→A(finished)→B, pushing C goes under B; if B is finished too, C
            // becomes root's first child.
            node.children.add(0, new ActivityNode(node,activity.getUUID()));
        }
    }

    public static ActivityNode findParentNode(AcgBaseCompatActivity activity) {
        ActivityNode findTarget = rootNode.findByUuid(activity.getUUID());

        if (findTarget != null) {
            // Null when the activity was never pushed; the root node comes back for an activity
            // attached directly under it.
            return findTarget.parent;
        } else {
            return null;
        }
    }


    public static void markActivityFinished(AcgBaseCompatActivity activity) {
        ActivityNode findTarget = rootNode.findByUuid(activity.getUUID());

        if (findTarget != null) {
            findTarget.disable();
        }
    }

    public static void putActivityData(AcgBaseCompatActivity activity,String key,Object data) {
        // The activity is pushed only if it is not tracked yet. findByUuid returns
        // the first match found.
        ActivityNode activityNode = rootNode.findByUuid(activity.getUUID());
        if (activityNode == null) {
            pushActivity(activity);
            activityNode = rootNode.findByUuid(activity.getUUID());
        }
        if (activityNode != null) {
            activityNode.putData(key, data);
        }
    }


    public static class ActivityNode {

        private boolean accepting = true;
        private final ActivityNode parent;
        private final List<ActivityNode> children = new ArrayList<>();
        private final String uuid;
        private final Map<String,Object> data = new HashMap<>();

        ActivityNode(ActivityNode parent,String uuid) {
            this.parent = parent;
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            // parent is printed through its own toString, so the output nests the whole chain up
            // to the root.
            return "Node{" +
                    "UUID='" + uuid + "," + accepting + "," + children.size() +
                    ", parent=" + parent +
                    '}';
        }

        /**
         * Depth-first in child order: the first accepting node found deeper wins, and this node is
         * chosen only if nothing below it accepts. Returns null when no node in this subtree
         * accepts.
         */
        ActivityNode findDeepestAccepting() {
            ActivityNode target = null;
            int len = children.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if ((target = children.get(i).findDeepestAccepting()) != null) {
                        break;
                    }
                }
            }

            if (target == null && accepting) {
                target = this;
            }

            return target;
        }

        void disable() {
            this.accepting = false;
        }

        public Object getData(String key) {
            if (key == null) {
                return null;
            }
            return data.get(key);
        }

        /**
         * Preorder search with TextUtils.equals, returning the first match in child order.
         */
        ActivityNode findByUuid(String uuid) {
            if (TextUtils.equals(uuid,this.uuid)) {
                return this;
            }

            ActivityNode target = null;
            int len = children.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if ((target = children.get(i).findByUuid(uuid)) != null) {
                        break;
                    }
                }
            }
            return target;
        }

        public void putData(String key, Object data) {
            // Null keys or values are dropped silently, so getData returns null both for absent
            // keys and for keys whose put was ignored.
            if (data != null && key != null) {
                this.data.put(key, data);
            }
        }
    }
}
