/*
 * Wraps the HTTP records of one post; both constructors and the setter swap null for a new empty
 * list, so getList and size never meet null.
 */
package com.velreren.qyapm.agent.android.model;

import java.util.ArrayList;
import java.util.List;

/** HTTP request records sent together (one post of the agent). */
public class HttpModelList {
    private List<HttpModel> list;

    public HttpModelList() {
        this(null);
    }

    public HttpModelList(List<HttpModel> list) {
        this.list = list == null ? new ArrayList<HttpModel>() : list;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    public void setHttpModelList(List<HttpModel> list) {
        this.list = list == null ? new ArrayList<HttpModel>() : list;
    }

    public List<HttpModel> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }
}
