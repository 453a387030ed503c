/*
 * Carries a play request's mode, level, source, tag and auto-skip flag. It is built only through
 * the nested Builder and cannot change afterwards, because it has no setters. When build() is
 * called, the private constructor copies the Builder's fields one by one.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

public class PlayerRequest {
    private int mode;
    private int level;
    private int source;
    private String tag;
    private boolean autoSkip;

    public static class Builder {
        private int mode;
        private int level;
        private boolean autoSkip;
        private int source;
        private String tag;

        /**
         * Level is always 1 because the Builder has no setter for it. Unless set, source stays 0,
         * tag stays null and autoSkip stays false.
         */
        public Builder(int mode) {
            this.mode = mode;
            this.level = 1;
        }

        public Builder setAutoSkip(boolean autoSkip) {
            this.autoSkip = autoSkip;
            return this;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call returns a new request made from the Builder's current values, so one Builder
         * can produce several requests.
         */
        public PlayerRequest build() {
            return new PlayerRequest(this);
        }
    }

    public int getMode() {
        return mode;
    }

    public int getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAutoSkip() {
        return autoSkip;
    }

    private PlayerRequest(Builder builder) {
        this.autoSkip = builder.autoSkip;
        this.mode = builder.mode;
        this.level = builder.level;
        this.source = builder.source;
        this.tag = builder.tag;
    }
}
