/*
 * Mutable per-tag red dot settings, shared by the config map and the tree nodes. Equality and
 * hashCode use the tag alone, so a HashSet of configs keeps one per tag, and tag must be non-null.
 */
package com.iqiyi.acg.reddot;

public class RedDotConfig {
    public RedDotConfig(int dependOnChildMode, boolean hasRedDotSelf, boolean dependOnUser, String tag, String parentTag) {
        this.dependOnChildMode = dependOnChildMode;
        this.hasDotSelf = hasRedDotSelf;
        this.dependOnUser = dependOnUser;
        this.tag = tag;
        this.parentTag = parentTag;
    }

    /**
     * Values at or below 0 use only hasDotSelf, 1 uses only the children, 2 needs both, and
     * anything else, such as 3, takes either.
     */
    public int dependOnChildMode = 0;
    public boolean hasDotSelf = false;
    //该依赖是否用户依赖，如果是的话，在切换用户的时候，必须进行重置
    public boolean dependOnUser = false;
    public String tag;
    public String parentTag;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (null != obj && RedDotConfig.class == obj.getClass()) {
            RedDotConfig other = (RedDotConfig) obj;
            return tag.equals(other.tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
