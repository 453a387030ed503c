/*
 * View for the search screen, bound to AcgSearchPresenter, that displays a word with its type.
 */
package com.iqiyi.acg.searchcomponent;

import com.iqiyi.acg.runtime.base.PresenterHost;

public interface AcgSearchView extends PresenterHost<AcgSearchPresenter> {
    void showSearchWord(String s, String type);
}
