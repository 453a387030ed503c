/*
 * Wraps a request body value with its content type, its charset and a BodyType tag that marks how
 * the value is meant to be sent. The three-argument constructor defaults the charset to UTF-8.
 */
package com.velreren.net.adapter;

import android.text.TextUtils;

public class PostBody<T> {
    T body;
    String contentType;
    String charset;
    BodyType bodyType;

    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        BYTE_ARRAY_BODY,
        FORM_BODY,
        POST_FILE_BODY
    }

    public PostBody(T body, String contentType, BodyType bodyType){
        this(body, contentType,  "UTF-8", bodyType);
    }

    public PostBody(T body, String contentType, String charset, BodyType bodyType){
        this.body = body;
        this.contentType = contentType;
        this.charset = charset;
        this.bodyType = bodyType;
    }

    public T getBody(){
        return body;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public String getContentType(){
        return contentType;
    }

    /**
     * Returns null when there is no content type, and appends the charset only when it is
     * non-empty. For example, application/json with UTF-8 gives "application/json; charset=UTF-8".
     */
    public String buildContentTypeHeader(){
        if(TextUtils.isEmpty(contentType)){
            return null;
        } else {
            if(TextUtils.isEmpty(charset)){
                return contentType;
            } else {
                return contentType + "; charset=" + charset;
            }
        }
    }

    public String getCharset() {
        return charset;
    }
}
