/*
 * Wraps one list of summaries, replacing a null list with an empty one so getList and size never
 * meet null.
 */
package com.velreren.qyapm.agent.android.model;

import java.util.ArrayList;
import java.util.List;

/** business trace summaries sent together (one post of the agent). */
public class BizTraceSummaryModelList {
    private final List<BizTraceSummaryModel> list;

    public BizTraceSummaryModelList(List<BizTraceSummaryModel> list) {
        // A given list is kept, not copied, so changes the caller makes to it later show here.
        this.list = list == null ? new ArrayList<BizTraceSummaryModel>() : list;
    }

    public List<BizTraceSummaryModel> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }
}
