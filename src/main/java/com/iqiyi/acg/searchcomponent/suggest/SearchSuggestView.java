/*
 * Callbacks through which SearchSuggestPresenter hands its host the built models and pipeline
 * errors.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.acg.searchcomponent.SearchModel;

public interface SearchSuggestView extends PresenterHost<SearchSuggestPresenter> {

    void renderResult(SearchModel searchModel);

    void showError(Throwable e);
}
