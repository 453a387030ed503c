/*
 * Mutable value object holding the data for an app push message: text, picture, jump targets,
 * callback URL, a free-form parameter map and two pingback parameter maps. It can be made directly
 * or through getBuilder(), whose with* and add* methods fill fields before build() hands them to
 * the constructor. Most string getters turn null into the empty string, and the map getters turn a
 * null map into a fresh empty one. getCallbackUrl and getParam can still return null.
 */
package org.velreren.video.module.client.exbean;

import java.util.HashMap;
import java.util.Map;

public class AppPushCheckInfo {
    String picUrl;
    String title;
    String description;
    String jumpType;
    String bizUrl;
    String h5Url;
    String pushType; // push or bubble
    String bubbleSite;
    String bizType;
    String callbackUrl;
    boolean isDebug;
    /**
     * Null until the constructor, the Builder or addParam supplies a map; addParam creates the map
     * on first use.
     */
    Map<String, String> other;
    Map<String, String> newPingbackMap;
    Map<String, String> oldPingbackMap;

    /**
     * Stores every map argument by reference, so later changes to those maps show through this
     * object.
     */
    public AppPushCheckInfo(String picUrl, String title, String description, String jumpType, String bizUrl, String h5Url, String pushType, String bubbleSite, String bizType, boolean isDebug, String callbackUrl, Map<String, String> other, Map<String, String> newPingbackMap, Map<String, String> oldPingbackMap) {
        this.picUrl = picUrl;
        this.title = title;
        this.description = description;
        this.jumpType = jumpType;
        this.bizUrl = bizUrl;
        this.h5Url = h5Url;
        this.pushType = pushType;
        this.bubbleSite = bubbleSite;
        this.bizType = bizType;
        this.isDebug = isDebug;
        this.callbackUrl = callbackUrl;
        this.other = other;
        this.newPingbackMap = newPingbackMap;
        this.oldPingbackMap = oldPingbackMap;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Creates the map on first use, so this works on objects built with no extra parameters; an
     * existing map, including one shared with a Builder, is written to in place.
     */
    public void addParam(String key, String value) {
        if (other == null) {
            other = new HashMap<>();
        }
        other.put(key, value);
    }

    public String getBizType() {
        return bizType == null ? "" : bizType;
    }

    public String getBizUrl() {
        return bizUrl == null ? "" : bizUrl;
    }

    public String getBubbleSite() {
        return bubbleSite == null ? "" : bubbleSite;
    }

    /**
     * Unlike the other string getters, this can return null, because no empty-string default is
     * applied.
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getH5Url() {
        return h5Url == null ? "" : h5Url;
    }

    public String getJumpType() {
        return jumpType == null ? "" : jumpType;
    }

    /**
     * When no map was set, this returns a new empty map on each call, so entries put into it are
     * lost; a set map is returned live and the caller can change it.
     */
    public Map<String, String> getNewPingbackParam() {
        if (newPingbackMap != null) {
            return newPingbackMap;
        }
        return new HashMap<>();
    }

    /**
     * Same rule as getNewPingbackParam: a null map yields a throwaway empty map.
     */
    public Map<String, String> getOldPingbackParam() {
        if (oldPingbackMap != null) {
            return oldPingbackMap;
        }
        return new HashMap<>();
    }

    public Map<String, String> getOtherParam() {
        if (other != null) {
            return other;
        }
        return new HashMap<>();
    }

    /**
     * Returns null both when no map exists and when the key is absent, so the two cases cannot be
     * told apart here.
     */
    public String getParam(String key) {
        if (other != null) {
            return other.get(key);
        }
        return null;
    }

    public String getPicUrl() {
        return picUrl == null ? "" : picUrl;
    }

    public String getPushType() {
        return pushType == null ? "" : pushType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBizUrl(String bizUrl) {
        this.bizUrl = bizUrl;
    }

    public void setBubbleSite(String bubbleSite) {
        this.bubbleSite = bubbleSite;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves out callbackUrl and both pingback maps.
     */
    @Override
    public String toString() {
        return "AppPushCheckInfo{" +
                "picUrl='" + picUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", bizUrl='" + bizUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", pushType='" + pushType + '\'' +
                ", bubbleSite='" + bubbleSite + '\'' +
                ", bizType='" + bizType + '\'' +
                ", isDebug=" + isDebug +
                ", other=" + other +
                '}';
    }

    /**
     * Gathers the same fields as the outer class; fields left unset stay null or false in the
     * built object.
     */
    public static final class Builder {
        String picUrl;
        String title;
        String description;
        String jumpType;
        String bizUrl;
        String h5Url;
        String pushType; // push or bubble
        String bubbleSite;
        String bizType;
        String callbackUrl;
        boolean isDebug;
        Map<String, String> other;
        Map<String, String> newPingbackMap;
        Map<String, String> oldPingbackMap;

        /**
         * Private, so code outside this file gets a Builder only from getBuilder().
         */
        private Builder() {
        }

        /**
         * Creates the map on the first call; adding a key that is already present overwrites the
         * earlier value.
         */
        public Builder addNewPingbackParam(String key, String value) {
            if (newPingbackMap == null) {
                newPingbackMap = new HashMap<>();
            }
            newPingbackMap.put(key, value);
            return this;
        }

        public Builder addOldPingbackParam(String key, String value) {
            if (oldPingbackMap == null) {
                oldPingbackMap = new HashMap<>();
            }
            oldPingbackMap.put(key, value);
            return this;
        }

        public Builder addParam(String key, String value) {
            if (other == null) {
                other = new HashMap<>();
            }
            other.put(key, value);
            return this;
        }

        public AppPushCheckInfo build() {
            // Passes the builder's own maps rather than copies. Calling add* or clearPingbackMap
            // after build() therefore also changes the object already built, and two build() calls
            // share the same maps.
            return new AppPushCheckInfo(picUrl, title, description, jumpType, bizUrl, h5Url, pushType, bubbleSite, bizType, isDebug, callbackUrl, other, newPingbackMap, oldPingbackMap);
        }

        /**
         * Empties both pingback maps in place without replacing them, so objects already built
         * from this builder lose those entries too. The other map is untouched, and a map that was
         * never created stays null.
         */
        public void clearPingbackMap() {
            if (oldPingbackMap != null) {
                oldPingbackMap.clear();
            }
            if (newPingbackMap != null) {
                newPingbackMap.clear();
            }
        }


        public Builder withBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder withBizUrl(String bizUrl) {
            this.bizUrl = bizUrl;
            return this;
        }

        public Builder withBubbleSite(String bubbleSite) {
            this.bubbleSite = bubbleSite;
            return this;
        }

        public Builder withCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withH5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }


        public Builder withIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder withJumpType(String jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        public Builder withPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder withPushType(String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
