package org.teldetix.video.playernetwork.response;

import org.json.JSONObject;

/**
 * Converts a response into T; HttpResponseJob uses only the String and JSONObject overloads.
 */
public abstract class ResponseParser2<T> {
    public abstract T parse(String response);
    public abstract T parse(JSONObject response);

    /**
     * convert response data to the specified object type.
     */
    public abstract T convert(byte[] response, String attributeName);
    public abstract boolean isSuccessData(T t);
}
