/*
 * Holds the request parameters for several comment actions as small nested classes. Most of them
 * have a getFieldMap that builds a new String-to-String HashMap of form-field names. Numeric
 * fields are turned into decimal strings with String.valueOf, and unset String fields go in as
 * null values, which HashMap accepts. ReplyToAComment and ReplyToAReply have no map builder;
 * outside this package only their text and authcookie can be changed.
 */
package com.iqiyi.dataloader.beans;

import java.util.HashMap;
import java.util.Map;

public class CommentPostBody {
    /**
     * business_type starts at 1 and has no setter, so every map built from this class carries "1"
     * for it.
     */
    public static class RemoveMyComment {
        private String authcookie;
        private int business_type = 1;
        private String feedId;
        private String wallId;

        public String getAuthcookie() {
            return authcookie;
        }

        public String getFeedId() {
            return feedId;
        }

        /**
         * A new map is built on each call, so changing it never touches the object. For example,
         * authcookie "c", wallId "w" and feedId "f" give {authcookie=c, business_type=1, wallId=w,
         * feedId=f}. A field that was never set appears with a null value rather than being left
         * out.
         */
        public Map<String, String> getFieldMap() {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("authcookie", this.authcookie);
            fieldMap.put("business_type", String.valueOf(this.business_type));
            fieldMap.put("wallId", this.wallId);
            fieldMap.put("feedId", this.feedId);
            return fieldMap;
        }

        public String getWallId() {
            return wallId;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public void setWallId(String wallId) {
            this.wallId = wallId;
        }
    }

    /**
     * appid starts at 42 and business_type at 1, and neither has a setter, so maps from this class
     * always send "42" and "1".
     */
    public static class RemoveMyReplyToComment {
        private String authcookie;
        private int business_type = 1;
        private String device_id;
        private int appid = 42;
        private String reply_id;

        public String getAuthcookie() {
            return authcookie;
        }

        public String getDevice_id() {
            return device_id;
        }

        /**
         * The two int fields become strings, so reply_id "r" with device_id "d" yields appid "42",
         * business_type "1", reply_id "r" and device_id "d", plus authcookie.
         */
        public Map<String, String> getFieldMap() {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("authcookie", this.authcookie);
            fieldMap.put("business_type", String.valueOf(this.business_type));
            fieldMap.put("reply_id", this.reply_id);
            fieldMap.put("device_id", this.device_id);
            fieldMap.put("appid", String.valueOf(this.appid));
            return fieldMap;
        }

        public String getReply_id() {
            return reply_id;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setReply_id(String reply_id) {
            this.reply_id = reply_id;
        }
    }

    /**
     * appid, contentid, device_id and m_device_id have no accessors here, so outside this package
     * they keep their defaults (0 or null), and agenttype keeps 115.
     */
    public static class ReplyToAComment {
        int appid;
        String authcookie;
        int agenttype = 115;
        String contentid;
        String device_id;
        String m_device_id;
        String text;

        public String getAuthcookie() {
            return authcookie;
        }

        public String getText() {
            return text;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Same layout as ReplyToAComment, with replyid in place of contentid; only text and authcookie
     * have setters.
     */
    public static class ReplyToAReply {
        int appid;
        String authcookie;
        int agenttype = 115;
        String device_id;
        String m_device_id;
        String replyid;
        String text;

        public String getAuthcookie() {
            return authcookie;
        }

        public String getText() {
            return text;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Fields are public and read directly; add goes into the map unchanged as a String.
     */
    public static class addBoutiqueMyComment {
        public String add;
        public String authcookie;
        public String feedId;
        public String wallId;

        public Map<String, String> getFieldMap() {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("authcookie", this.authcookie);
            fieldMap.put("wallId", this.wallId);
            fieldMap.put("feedId", this.feedId);
            // The "tag" entry is the constant "2" no matter what the fields hold.
            fieldMap.put("tag", "2");
            fieldMap.put("add", this.add);
            return fieldMap;
        }
    }

    public static class topMyComment {
        public String action;
        public String authcookie;
        public String feedId;
        public String wallId;

        /**
         * action goes into the map unchanged as a String, beside the same authcookie, wallId and
         * feedId entries as the other builders.
         */
        public Map<String, String> getFieldMap() {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("authcookie", this.authcookie);
            fieldMap.put("wallId", this.wallId);
            fieldMap.put("feedId", this.feedId);
            fieldMap.put("action", this.action);
            return fieldMap;
        }
    }

    public static class PostAComment {
        int agenttype = 115;
        String authcookie;
        String description;
        String device_id;
        String feedTitle;
        String m_device_id;
        int sourceType = 1;
        int userType = 1;
        long wallId;

        /**
         * The one device id given is stored in both device_id and m_device_id, so the two map
         * entries always match.
         */
        public PostAComment(String device_id) {
            this.device_id = device_id;
            this.m_device_id = device_id;
        }

        public String getAuthcookie() {
            return authcookie;
        }

        public String getDescription() {
            return description;
        }

        /**
         * wallId is a long, so a wallId that was never set is sent as "0" rather than null;
         * setWallId(123) gives "123". agenttype, sourceType and userType keep their defaults and
         * become "115", "1" and "1".
         */
        public Map<String, String> getFieldMap() {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("authcookie", this.authcookie);
            fieldMap.put("device_id", this.device_id);
            fieldMap.put("m_device_id", this.m_device_id);
            fieldMap.put("agenttype", String.valueOf(this.agenttype));
            fieldMap.put("wallId", String.valueOf(this.wallId));
            fieldMap.put("sourceType", String.valueOf(this.sourceType));
            fieldMap.put("description", this.description);
            fieldMap.put("userType", String.valueOf(this.userType));
            fieldMap.put("feedTitle", this.feedTitle);
            return fieldMap;
        }

        public void setAuthcookie(String authcookie) {
            this.authcookie = authcookie;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFeedTitle(String feedTitle) {
            this.feedTitle = feedTitle;
        }

        public void setWallId(long wallId) {
            this.wallId = wallId;
        }
    }
}
