/*
 * Holds one decoded response: request id, status code, headers, body text and timing. It is built
 * only through Builder, whose setters return the builder for chaining. Dispatcher2 sets each part
 * and calls build, and the constructor copies the builder's fields.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * receiver tag parse to headers
 */
public class Response2 {


    private String requestId;
    private int statusCode;
    private Headers2 headers;
    private String body;
    private Timing timing; //performance analysis


    /**
     * Package-private, so only code in this package can create a response, through Builder.build.
     */
    Response2(Builder builder){
        requestId = builder.requestId;
        statusCode = builder.statusCode;
        headers = builder.headers;
        body = builder.body;
        timing = builder.timing;
    }

    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer(); //just for print
        sb.append("requestId: "+requestId+"\n");
        sb.append("StatusCode: "+statusCode+"\n");
        // headers is never null here: Builder starts with an empty Headers2, and parseHeaders
        // replaces it only on success.
        sb.append("header: "+headers.toJson()+"\n");
        sb.append(timing.toString());
        return sb.toString();
    }

    public  static class Builder{

        private String requestId;
        private int statusCode;
        private Headers2 headers;
        private String body;
        private Timing timing; //performance analysis


        Builder(){
            headers = new Headers2();
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * tag must be a JSON object mapping names to arrays whose elements are all strings, since
         * each element is cast. Names with empty arrays are dropped by addHeader.
         */
        public Builder parseHeaders(String tag) {
            // A null or empty tag leaves the empty default headers in place.
            if (TextUtils.isEmpty(tag)){
                return this;
            }

            try {
                JSONObject headerJson = new JSONObject(tag);
                Headers2 mheaders = new Headers2();
                Iterator<String> keys = headerJson.keys();
                while (keys.hasNext()){
                    String key = keys.next();
                    JSONArray valueArray = headerJson.getJSONArray(key);
                    List<String> values = new ArrayList();
                    for (int i=0;i<valueArray.length();i++){
                        values.add((String) valueArray.get(i));
                    }
                    mheaders.addHeader(key,values);
                }
                // Assigned only after every key parses, so a JSONException keeps the earlier
                // headers rather than a partial set.
                this.headers = mheaders;
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return this;

        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTiming(Timing timing) {
            this.timing = timing;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Response2 build(){
            return new Response2(this);
        }


    }

}
