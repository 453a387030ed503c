/*
 * Wraps a search result list with end and cancel flags.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultTTData extends AcgSerializeBean{

    public boolean isEnd;
    public boolean isCancel;
    public List<Bean> result;

    public static class Bean extends AcgSerializeBean {
        public long id;
        public String title;
        public int type;

    }

    /**
     * Leaves isEnd and isCancel false.
     */
    public SearchResultTTData(List<Bean> result){
        this.result = result;
    }

    /**
     * Leaves result null, so callers check isCancel before reading result.
     */
    public SearchResultTTData(boolean isCancel) {
        this.isCancel = isCancel;
    }
}
