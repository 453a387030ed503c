package org.velreren.net.entity;

import android.text.TextUtils;

/**
 * Base of the request bodies: holds the content, the content type (a form by default) and the
 * encoding (UTF-8 by default); getContentType names the charset unless the type has one (a type
 * ending in "charset=" gets the encoding after it).
 */
public abstract class BaseBody<T> implements IBody<T> {
    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String DEFAULT_ENCODING = "UTF-8";

    protected T mBody;
    protected String mContentType = DEFAULT_CONTENT_TYPE;
    protected String mEncoding = DEFAULT_ENCODING;

    public void setBody(T body) {
        this.mBody = body;
    }

    @Override
    public T getBody() {
        return mBody;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public void setParamsEncoding(String encoding) {
        this.mEncoding = encoding;
    }

    @Override
    public String getParamsEncoding() {
        return mEncoding;
    }

    @Override
    public String getContentType() {
        if (TextUtils.isEmpty(mEncoding) || mContentType == null) {
            return mContentType;
        }
        // A type set as "type; charset=" (as the network operator sets it) takes the encoding.
        if (mContentType.endsWith("charset=")) {
            return mContentType + mEncoding;
        }
        if (mContentType.contains("charset=")) {
            return mContentType;
        }
        return mContentType + "; charset=" + mEncoding;
    }
}
