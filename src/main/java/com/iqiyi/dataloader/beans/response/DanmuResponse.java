/*
 * Groups two response shapes with identical structure, a string code plus a Gson JsonObject
 * payload, one for sending danmu and one for fetching the danmu list.
 */
package com.iqiyi.dataloader.beans.response;

import com.google.gson.JsonObject;

public class DanmuResponse {

    public static class SendDanmu {
        String code;
        /**
         * Kept as a raw JsonObject, so callers must pull fields out of it by name themselves.
         */
        JsonObject data;

        public String getCode() {
            return code;
        }

        public JsonObject getData() {
            return data;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(JsonObject data) {
            this.data = data;
        }
    }

    public static class GetDanmuList {
        String code;
        JsonObject data;

        public String getCode() {
            return code;
        }

        public JsonObject getData() {
            return data;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setData(JsonObject data) {
            this.data = data;
        }
    }
}
