package org.velreren.net.entity;

/**
 * A request body of a JSON text, sent under the JSON content type.
 */
public class JsonBody extends StringBody {
    public static final String CONTENT_TYPE = "application/json";

    public JsonBody(String body) {
        super(body);
        this.mContentType = CONTENT_TYPE;
    }
}
