package org.velreren.net.entity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request body of plain text, sent in its encoding under its content type (plain text by
 * default).
 */
public class StringBody extends BaseBody<String> {
    public static final String CONTENT_TYPE = "text/plain";

    public StringBody(String body) {
        this.mBody = body;
        this.mContentType = CONTENT_TYPE;
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getContentType()), bodyBytes());
    }

    protected byte[] bodyBytes() {
        String body = mBody == null ? "" : mBody;
        try {
            return body.getBytes(mEncoding == null ? DEFAULT_ENCODING : mEncoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return body.getBytes();
        }
    }
}
