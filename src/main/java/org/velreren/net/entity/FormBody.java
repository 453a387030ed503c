/*
 * Builds an OkHttp form body from a parameter map: each entry with a non-null key becomes
 * key=value, both sides URL-encoded in the body's encoding, and the pairs are joined by '&'.
 */
package org.velreren.net.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A form request body: the parameters url-encoded in the body's encoding as key=value pairs
 * joined by '&', sent under the form content type.
 */
public class FormBody extends BaseBody<Map<String, String>> {

    public FormBody(Map<String, String> params) {
        this.mBody = params;
    }

    @Override
    public RequestBody create() {
        String encoding = mEncoding == null ? DEFAULT_ENCODING : mEncoding;
        StringBuilder sb = new StringBuilder();
        if (mBody != null) {
            try {
                for (Map.Entry<String, String> e : mBody.entrySet()) {
                    // Null keys are skipped, so they add neither a pair nor a separator.
                    if (e.getKey() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=');
                    // A null value still leaves "key=": {k: null} gives "k=", while {"a b": "x&y"}
                    // gives "a+b=x%26y".
                    if (e.getValue() != null) {
                        sb.append(URLEncoder.encode(e.getValue(), encoding));
                    }
                }
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Encoding not supported: " + encoding, ex);
            }
        }
        // URLEncoder output is plain ASCII, so turning it into UTF-8 bytes gives the same bytes
        // whatever the parameter encoding.
        return RequestBody.create(MediaType.parse(getContentType()), sb.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }
}
