package com.heytap.mcssdk.a21AUx;

/**
 * Stand-in for the OPPO push SDK (not served) under the short name the app's code uses: one
 * subscription result (a tag, alias or account) with its id and content.
 */
public class f {

    private final String id;
    private final String content;

    public f(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "{id=" + id + ", content=" + content + "}";
    }
}
