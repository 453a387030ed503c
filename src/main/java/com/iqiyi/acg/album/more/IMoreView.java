/*
 * View callbacks for a paged list screen, with separate success and error paths for refresh and
 * for loading more.
 */
package com.iqiyi.acg.album.more;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.MoreData;

public interface IMoreView extends IAcgView<MorePresenter> {

    void refreshSuccess(MoreData data);

    void loadMoreSuccess(MoreData data);

    void refreshError();

    void loadMoreError();

}
