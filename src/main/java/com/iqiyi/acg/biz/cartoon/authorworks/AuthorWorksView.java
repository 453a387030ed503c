/*
 * Callbacks a presenter uses to give the screen a paged works list and report first-page or
 * later-page load errors.
 */
package com.iqiyi.acg.biz.cartoon.authorworks;

import com.iqiyi.dataloader.beans.AuthorWorksBean;

public interface AuthorWorksView {

    void showFirstPage(AuthorWorksBean page);
    void appendPage(AuthorWorksBean page);

    void showLoadError(boolean isNetworkError);
    void showLoadMoreError(boolean isNetworkError);
}
