package com.velreren.qyapm.agent.android.model;

import java.util.ArrayList;
import java.util.List;

/** business trace records sent together (one post of the agent). */
public class BizTraceModelList {
    private final List<BizTraceModel> list;

    public BizTraceModelList(List<BizTraceModel> list) {
        this.list = list == null ? new ArrayList<BizTraceModel>() : list;
    }

    public List<BizTraceModel> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }
}
