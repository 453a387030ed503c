/*
 * One page of search view models. When append is true, SearchAdapter adds the page after the rows
 * it already holds instead of replacing them. sticky defaults to false through the two-argument
 * constructor.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;

import java.util.List;

/**
 * 搜索所用到的M层，里面决定这个请求返回的一页数据要不要进行append操作。如果为true就直接append到已有的后面。
 */
public class SearchModel {
    public final List<AbsSearchViewModel> viewModels;
    public final boolean append;
    public final boolean sticky;

    public SearchModel(List<AbsSearchViewModel> viewModels, boolean append) {
        this(viewModels, append, false);
    }

    public SearchModel(List<AbsSearchViewModel> viewModels, boolean append, boolean sticky) {
        this.viewModels = viewModels;
        this.append = append;
        this.sticky = sticky;
    }

    @Override
    public String toString() {
        // The text form shows only the models and append, not sticky.
        return "SearchModel{" +
                "mViewModels=" + viewModels +
                ", mAppend=" + append +
                '}';
    }
}
