/*
 * One node of the red dot tree. hasDot caches the result of combining the config's own flag with
 * the children according to dependOnChildMode, and the parent link lets changes be pushed upward.
 */
package com.iqiyi.acg.reddot;

import java.util.HashSet;
import java.util.Set;

public class RedDotNode {
    public RedDotNode(RedDotConfig config, RedDotNode parent) {
        this.parent = parent;
        this.config = config;
    }
    /**
     * 是否有红点
     */
    public boolean hasDot;

    public RedDotNode parent;

    public RedDotConfig config;

    public final Set<RedDotNode> children = new HashSet<>();

    public void updateHasDot() {
        if (config.dependOnChildMode <= 0) {
            hasDot = config.hasDotSelf;
        } else if (config.dependOnChildMode == 1) {
            hasDot = anyChildHasDot();
        } else if (config.dependOnChildMode == 2) {
            hasDot = config.hasDotSelf && anyChildHasDot();
        } else {
            hasDot = config.hasDotSelf || anyChildHasDot();
        }
    }

    /**
     * Recomputes the children only until it reaches the first one with a dot, so later siblings
     * keep their old hasDot. For example, own flag false in mode 3 and one child whose own flag is
     * true gives true.
     */
    public boolean anyChildHasDot() {
        if (children.size() == 0) {
            return false;
        }
        for (RedDotNode node : children) {
            node.updateHasDot();
            if (node.hasDot) {
                return true;
            }
        }
        return false;
    }

}
