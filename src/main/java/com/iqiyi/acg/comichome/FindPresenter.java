package com.iqiyi.acg.comichome;

import android.content.Context;

import com.iqiyi.acg.comichome.model.ComicHomePopupBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.provider.pagetype.PageTypeManager;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the home (find) tab. The tab's logo and its home popup come from the page-type
 * configuration of the reader's gender (type 6: the logo of a tab page, type 1: the home popup);
 * the floating ad comes from the ad component. Results reach the view only while it is attached.
 */
public class FindPresenter extends AcgBaseMvpPresenter<FindView> {
    private final Context context;

    public FindPresenter(Context context) {
        this.context = context;
    }

    /**
     * The configuration already loaded (by the splash or an earlier call), else loaded now; the
     * callback gets null when none can be had.
     */
    private void withPageType(final PageTypeManager.Callback callback) {
        PageTypeBean pageType = PageTypeManager.getInstance().getCurrentPageType();
        if (pageType == null) {
            pageType = AppState.pageType;
        }
        if (pageType != null) {
            callback.onPageTypeLoaded(pageType);
            return;
        }
        PageTypeManager.getInstance().loadPageTypes(new PageTypeManager.Callback() {
            @Override
            public void onPageTypeLoaded(PageTypeBean loaded) {
                if (loaded != null) {
                    AppState.pageType = loaded;
                }
                callback.onPageTypeLoaded(loaded);
            }
        });
    }

    private static PageTypeBean.SexConfigBean configOfGender(PageTypeBean pageType) {
        if (pageType == null) {
            return null;
        }
        return OperationManager.getInstance().isFemale() ? pageType.female : pageType.male;
    }

    private static PageTypeBean.PageInfo first(List<PageTypeBean.PageInfo> infos) {
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * Hands the view the logo of the home tab (the first type-6 page of the reader's gender);
     * nothing when the configuration has none.
     */
    public void loadPageInfo() {
        withPageType(new PageTypeManager.Callback() {
            @Override
            public void onPageTypeLoaded(PageTypeBean pageType) {
                PageTypeBean.SexConfigBean config = configOfGender(pageType);
                PageTypeBean.PageInfo info = config == null ? null : first(config.type6);
                if (info != null && view != null) {
                    view.showPageInfo(info);
                }
            }
        });
    }

    /**
     * Hands the view the home popup (the first type-1 page of the reader's gender), or null when
     * there is none, so that the view can go on to what follows the popup.
     */
    public void requestHomePopup() {
        withPageType(new PageTypeManager.Callback() {
            @Override
            public void onPageTypeLoaded(PageTypeBean pageType) {
                PageTypeBean.SexConfigBean config = configOfGender(pageType);
                PageTypeBean.PageInfo info = config == null ? null : first(config.type1);
                ComicHomePopupBean popup = null;
                if (info != null) {
                    popup = new ComicHomePopupBean();
                    popup.pageInfo = info;
                    popup.pic = info.image;
                    try {
                        popup.itemId = Long.parseLong(info.id);
                    } catch (NumberFormatException e) {
                        popup.itemId = 0;
                    }
                }
                if (view != null) {
                    view.showHomePopup(popup);
                }
            }
        });
    }

    /**
     * Asks the ad component for the floating ad of the given tab type; the view gets null when
     * there is none.
     */
    public void loadFloatingAd(final int tabType) {
        Single.create(new SingleOnSubscribe<ContainerHandler>() {
            @Override
            public void subscribe(SingleEmitter<ContainerHandler> emitter) throws Exception {
                MarchManager.RequestBuilder builder = MarchManager.createRequest("ACG_AD", context, "get_floating_ad_data_view");
                builder.putInt("tabType", tabType);
                ContainerHandler handler = (ContainerHandler) builder.build().executeAndGet();
                if (handler != null) {
                    emitter.onSuccess(handler);
                } else {
                    emitter.onError(new Exception("no floating ad"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ContainerHandler>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(ContainerHandler handler) {
                if (view != null) {
                    view.showSearchData(handler);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showSearchData(null);
                }
            }
        });
    }
}
