/*
 * Holds one page of search results for a category: page counters, the total count, an end flag and
 * the page's items, typed by T.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;
import java.util.List;

public class SearchCategoryBean<T> extends AcgSerializeBean implements Serializable {

    public long currentPage;
    public long totalPage;
    public long total;
    public int category;
    public boolean end;
    public List<T> dataList;
}
