/*
 * Loads one page of a comic's catalog, 20 episodes at a time, and marks each episode's praise flag
 * from the praised episode ids stored locally for the current user, or for user "0" when logged
 * out. The view first receives the whole catalog bean and then the episode list, which may be
 * null.
 */
package com.iqiyi.acg.comic.cdetail.presenter;

import android.content.Context;

import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.comic.cdetail.fragment.PureComicCatelogFragment;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.DataLoaderApi;
import com.iqiyi.dataloader.beans.purecomic.comic.CataLogBean;

import java.util.List;

public class PureComicCatelogFragmentPresenter extends AcgBaseMvpModulePresenter<PureComicCatelogFragment> {
    public PureComicCatelogFragmentPresenter(Context context) {
        super(context);
    }


    public void loadCatalog(String mComicId, String mLastRequestId, int pageNum, int mSort) {
        // The praised ids are read from the database on the calling thread before the request is
        // made, so the flags reflect that moment.
        List<String> records = PureComicDataBaseHolder.getInstance().getDatabase().findPraiseEpisodeIds(UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0");
        DataLoaderApi.getCatalogList(mComicId, mLastRequestId, String.valueOf(mSort), pageNum, 20, new BaseObserver<CataLogBean>() {
            @Override
            public void onNext(CataLogBean cataLogBean) {
                if( view != null)
                    view.bindCatalog(cataLogBean);
                // A response without a catalog leaves the episode list null.
                List<CataLogBean.AllCatalogBean.ComicEpisodesBean> episodes = cataLogBean.getAllCatalog() != null ? cataLogBean.getAllCatalog().getComicEpisodes() : null;
                if (episodes != null && episodes.size() > 0) {
                    for (int i = 0; i < episodes.size(); i++) {
                        // Each episode is given the catalog-level monthly member benefit type.
                        episodes.get(i).setComicMonthlyMemberBenefitType(cataLogBean.getAllCatalog().getComicMonthlyMemberBenefitType());
                        // Every episode is set explicitly. With records ["a"], episodes "a" and
                        // "b" become praised true and false.
                        if (records != null && records.contains(episodes.get(i).getEpisodeId())) {
                            episodes.get(i).setPraise(true);
                        } else {
                            episodes.get(i).setPraise(false);
                        }
                    }
                }
                // This is called even when episodes is null.
                if( view != null)
                    view.appendEpisodes(episodes);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
