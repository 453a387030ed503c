package com.vivo.push.a21auX;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vivo push SDK (not served): a notification message as the vendor hands it to
 * the receiver; h() gives its custom key/value parameters (the app reads "data").
 */
public class c {

    private final Map<String, String> params = new HashMap<>();
    private String title;
    private String content;

    public c() {
    }

    public c(String title, String content, Map<String, String> params) {
        this.title = title;
        this.content = content;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, String> h() {
        return params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{title=" + title + ", content=" + content + ", params=" + params + "}";
    }
}
