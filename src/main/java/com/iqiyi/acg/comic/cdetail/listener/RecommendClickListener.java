/*
 * Callbacks reporting that a recommended item at a given position was shown or clicked.
 */
package com.iqiyi.acg.comic.cdetail.listener;

import com.iqiyi.dataloader.beans.RelatedRecommendBean;

public interface RecommendClickListener {
    public void onRecommendShow(int position, RelatedRecommendBean bean);
    void onRecommendClick(int position, RelatedRecommendBean bean);
}
