package com.sylara.dxmpay.apollon.restnet;

/**
 * One request parameter: a name and its value, sent form-encoded (POST) or in the query (GET).
 */
public class RestNameValuePair {
    private final String name;
    private final String value;

    public RestNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
