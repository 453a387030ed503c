/*
 * Deserialized skin list response: a meta block carrying a total count, plus the list of
 * SkinInfoBean results.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SkinListBean extends AcgSerializeBean{
    private MetaBean meta;

    private List<SkinInfoBean> result;

    public MetaBean getMeta() {
        return meta;
    }

    public List<SkinInfoBean> getResult() {
        return result;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public void setResult(List<SkinInfoBean> result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each MetaBean instance belongs to an enclosing SkinListBean.
     */
    public class MetaBean extends AcgSerializeBean{
        int total;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
