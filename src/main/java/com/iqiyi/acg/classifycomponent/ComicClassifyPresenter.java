/*
 * Loads filter labels and paged result lists for a classification screen, picking the backend from
 * view.getClassifyType(). Type 0 uses the CartoonApi comic endpoints, type 1 the CartoonApi anime
 * endpoints, and type 2 LightningRankApi. Three selection maps hold the current filters. The
 * select methods store a choice, notify the view and by default reload page 1, and the fetch
 * methods read those maps to build request arguments. Each request is a blocking Retrofit execute
 * inside Observable.create, subscribed on io and observed on the main thread. Its Disposable is
 * stored so that a newer request of the same kind cancels the older one, and release disposes all
 * three.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.statistics.StatisticsBuilder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryWord;
import com.iqiyi.acg.runtime.basemodules.AppInfo;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.dataloader.apis.light.LightningRankApi;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.dataloader.beans.AnimeListBean;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ComicClassifyPresenter {
    /**
     * Set to null by release; every observer callback checks it before use, so results that arrive
     * afterwards are dropped.
     */
    private ComicClassifyView view;
    private CartoonApi comicApi;
    private LightningRankApi lightApi;

    //保存当前选择的分类筛选条件
    private Map<String, ClassifyLabel> selectedLabels;
    /**
     * Filters for type 2, read by loadComicListPage under the keys serialize, suitableGroup, cate,
     * order and free_status; an item whose id is 0 counts as no filter.
     */
    private Map<String, LCategoryLabel.LabelItem> selectedLightLabels;
    /**
     * Word-count range for type 2, read only under the key word_count.
     */
    private Map<String, LCategoryWord> selectedWordLabels;

    /**
     * One Disposable per request kind. Each is set in its observer's onSubscribe and disposed
     * before the next request of that kind, so only the latest request can reach the view.
     */
    private Disposable listDisposable;
    private Disposable classifyDisposable;
    private Disposable pageDisposable;

    /**
     * Both API clients are created here, whichever classify type the view reports later.
     */
    ComicClassifyPresenter(ComicClassifyView view) {
        this.view = view;
        StatisticsBuilder.init();
        comicApi = ApiFactory.create(CartoonApi.class, ApiConfig.getComicBaseUrl());
        selectedLabels = new HashMap<>();
        selectedLightLabels = new HashMap<>();
        selectedWordLabels = new HashMap<>();
        lightApi = ApiFactory.create(LightningRankApi.class, ApiConfig.getLightBaseUrl());
    }

    /**
     * Type 0 fetches comic labels, type 2 light labels, and any other value anime labels. The
     * previous label request is disposed first so that a slow earlier response cannot overwrite
     * newer data.
     */
    void loadClassifyLabels() {
        RxBiz.dispose(classifyDisposable);
        view.onLoadingClassify();
        Observable<?> labels;
        if(view.getClassifyType() == 0) {
            labels = fetchComicLabels();
        } else if(view.getClassifyType() == 2) {
            labels = fetchLightLabels();
        } else {
            labels = fetchAnimeLabels();
        }
        // The Observable is typed Observable<?> and subscribed with a raw Observer, so whatever
        // bean the chosen fetch emits reaches view.onUpdateClassifyData without a type check.
        labels.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createClassifyObserver());
    }

    /**
     * Only types 1 and 0 are served here; any other type returns without a request, though the
     * previous list request has already been disposed. Type 2 lists load through
     * loadComicListPage.
     */
    public void loadComicList(int page) {
        RxBiz.dispose(listDisposable);
        // Only page 1 calls onLoadingComicList; later pages load without it.
        if(page == 1) {
            view.onLoadingComicList();
        }
        Observable<?> comicList;
        if(view.getClassifyType() == 1) {
            comicList = fetchAnimeList(page);
        } else if(view.getClassifyType() == 0) {
            comicList = fetchComicList(page);
        } else {
            return;
        }

        comicList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createListObserver(page));
    }

    /**
     * Loads one page of the type 2 list from the selected light and word labels, cancelling any
     * earlier page request first.
     */
    public void loadComicListPage(int page) {
        RxBiz.dispose(pageDisposable);
        if(page == 1) view.onLoadingComicList();
        Observable.create(new ObservableOnSubscribe<LCategoryList>() {
            @Override
            public void subscribe(ObservableEmitter<LCategoryList> emitter) {
                // The common params are copied into a fresh map before filters are added, so the
                // map returned by getCommonParams is not written to here.
                Map<String, String> params = new HashMap<>();
                params.putAll(AppInfo.getCommonParams());
                // Each light label is sent only when present with a non-zero id, under its request
                // key: cate becomes categoryId and free_status becomes freeStatus. For example, a
                // serialize item with id 2 adds serializeStatus=2, while one with id 0 adds
                // nothing.
                if (selectedLightLabels.containsKey("serialize") &&
                        selectedLightLabels.get("serialize").id != 0) {
                    params.put("serializeStatus", String.valueOf(selectedLightLabels.get("serialize").id));
                }
                if (selectedLightLabels.containsKey("suitableGroup") &&
                        selectedLightLabels.get("suitableGroup").id != 0) {
                    params.put("suitableGroup", String.valueOf(selectedLightLabels.get("suitableGroup").id));
                }
                if (selectedLightLabels.containsKey("cate") &&
                        selectedLightLabels.get("cate").id != 0) {
                    params.put("categoryId", String.valueOf(selectedLightLabels.get("cate").id));
                }
                if (selectedLightLabels.containsKey("order") &&
                        selectedLightLabels.get("order").id != 0) {
                    params.put("order", String.valueOf(selectedLightLabels.get("order").id));
                }
                if (selectedLightLabels.containsKey("free_status") &&
                        selectedLightLabels.get("free_status").id != 0) {
                    params.put("freeStatus", String.valueOf(selectedLightLabels.get("free_status").id));
                }
                // The two bounds are sent independently and only when positive, so a word_count
                // label with wordUp 0 and wordDown 5 sends only wordCountDown=5.
                if(selectedWordLabels.containsKey("word_count")) {
                    LCategoryWord word = selectedWordLabels.get("word_count");
                    if(word.wordUp > 0) {
                        params.put("wordCountUp", String.valueOf(word.wordUp));
                    }
                    if(word.wordDown > 0) {
                        params.put("wordCountDown", String.valueOf(word.wordDown));
                    }
                }
                params.put("page", String.valueOf(page));
                // size is always 27, while page is whatever the caller passed.
                params.put("size", String.valueOf(27));
                params.put("platform", "Android");
                Response<ComicServerBean<LCategoryList>> response;
                try {
                    // A network exception becomes a bare Throwable error with no detail, and it is
                    // delivered only if the subscriber is still attached.
                    response = lightApi.getCategoryList(params).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!emitter.isDisposed()) emitter.onError(new Throwable());
                    return;
                }
                // If the request was cancelled while execute was blocking, the result is discarded
                // without any event.
                if(emitter.isDisposed()) {
                    return;
                }
                // A failed response, a missing body or null data all become onError; the
                // onComplete that follows is then ignored, because the create emitter drops events
                // after a terminal one.
                if (response == null || !response.isSuccessful() ||
                        response.body() == null || response.body().data == null)
                    emitter.onError(new Throwable());
                else
                    emitter.onNext(response.body().data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LCategoryList>() {
            @Override
            public void onSubscribe(Disposable d) {
                pageDisposable = d;
            }

            @Override
            public void onNext(LCategoryList list) {
                if(view != null) {
                    view.onUpdateListData(list, page);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The view receives the page that failed and also shows an error toast.
                if(view != null) {
                    view.onShowError(page);
                    view.showErrorToast();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Disposes all three requests and drops the view. The select methods call view without a null
     * check, so they expect release not to have run.
     */
    public void release() {
        RxBiz.dispose(listDisposable);
        RxBiz.dispose(classifyDisposable);
        RxBiz.dispose(pageDisposable);
        view = null;
    }

    void ignoreSelection(String cate, String order, String paycomic, String tag, String serialize) {
    }

    /**
     * Returns the live map, not a copy: changes made through it apply to the next load but trigger
     * no reload or view update on their own.
     */
    Map<String, ClassifyLabel> getSelectedLabels() {
        return selectedLabels;
    }

    /**
     * Also the live map, read by loadComicListPage when building parameters.
     */
    Map<String, LCategoryLabel.LabelItem> getSelectedLightLabels() {
        return selectedLightLabels;
    }

    /**
     * Live map whose word_count entry loadComicListPage reads.
     */
    Map<String, LCategoryWord> getSelectedWordLabels() {
        return selectedWordLabels;
    }

    /**
     * Shorthand that always reloads page 1 after storing the label.
     */
    void selectLabel(String key, ClassifyLabel label) {
        selectLabel(key, label, true);
    }

    /**
     * put replaces any label already stored under key; passing update as false lets a caller set
     * several labels and then load once.
     */
    void selectLabel(String key, ClassifyLabel label, boolean update) {
        selectedLabels.put(key, label);
        view.onUpdateSelectedClassify(selectedLabels);
        if(update) {
            loadComicList(1);
        }
    }

    void selectLightLabel(String key, LCategoryLabel.LabelItem label) {
        selectLightLabel(key, label, true);
    }

    /**
     * Same pattern for type 2 labels, but the reload goes through loadComicListPage.
     */
    void selectLightLabel(String key, LCategoryLabel.LabelItem label, boolean update) {
        selectedLightLabels.put(key, label);
        view.onUpdateLightSelectedClassify();
        if(update) {
            loadComicListPage(1);
        }
    }

    /**
     * Only this three-argument form exists, so every caller decides whether to reload.
     */
    void selectWordLabel(String key, LCategoryWord label, boolean update) {
        selectedWordLabels.put(key, label);
        view.onUpdateLightSelectedClassify();
        if(update) {
            loadComicListPage(1);
        }
    }

    /**
     * Exceptions from execute escape subscribe, and Observable.create turns them into onError, so
     * they reach the classify observer the same way a failed response does.
     */
    private Observable<ComicClassifyLabels> fetchComicLabels() {
        return Observable.create(new ObservableOnSubscribe<ComicClassifyLabels>() {
            @Override
            public void subscribe(ObservableEmitter<ComicClassifyLabels> emitter) throws Exception {
                Map<String, String> params = AppInfo.getCommonParams();
                Response<ComicClassifyLabels> response = comicApi.getComicClassifyLabels(params).execute();
                if(response == null || !response.isSuccessful() || response.body() == null) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Unlike the comic and anime fetches, this unwraps ComicServerBean and treats null data as
     * failure; exceptions are caught and reported as a bare Throwable only while subscribed.
     */
    private Observable<LCategoryLabel> fetchLightLabels() {
        return Observable.create(new ObservableOnSubscribe<LCategoryLabel>() {
            @Override
            public void subscribe(ObservableEmitter<LCategoryLabel> emitter) {
                Response<ComicServerBean<LCategoryLabel>> response;
                try {
                    response = lightApi.getCategoryLabels(AppInfo.getCommonParams()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!emitter.isDisposed()) emitter.onError(new Throwable());
                    return;
                }
                if(emitter.isDisposed()) {
                    return;
                }
                if (response == null || !response.isSuccessful() ||
                        response.body() == null || response.body().data == null) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onNext(response.body().data);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Same shape as fetchComicLabels, calling the anime label endpoint of comicApi.
     */
    private Observable<AnimeClassifyLabels> fetchAnimeLabels() {
        return Observable.create(new ObservableOnSubscribe<AnimeClassifyLabels>() {
            @Override
            public void subscribe(ObservableEmitter<AnimeClassifyLabels> emitter) throws Exception {
                Map<String, String> params = AppInfo.getCommonParams();
                Response<AnimeClassifyLabels> response = comicApi.getAnimeClassifyLabels(params).execute();
                if(response == null || !response.isSuccessful() || response.body() == null) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onNext(response.body());
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Builds list arguments from selectedLabels, falling back to cateId "-1", serialize -1 and
     * order 4 when a key is unset.
     */
    private Observable<ComicListBean> fetchComicList(final int pageNum) {
        return Observable.create(new ObservableOnSubscribe<ComicListBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicListBean> emitter) throws Exception {
                String cateId = "-1";
                int serialize = -1;
                int order = 4;
                if(selectedLabels.containsKey("cate")) {
                    cateId = selectedLabels.get("cate").value;
                }
                if(selectedLabels.containsKey("order")) {
                    // order and serialize are parsed with Integer.parseInt; a non-numeric value
                    // throws out of subscribe and arrives as onError.
                    order = Integer.parseInt(selectedLabels.get("order").value);
                }
                if(selectedLabels.containsKey("serialize")) {
                    serialize = Integer.parseInt(selectedLabels.get("serialize").value);
                }

                Map<String, String> params = AppInfo.getCommonParams();
                // pay_status is added to the request params only when its label has a non-empty
                // value.
                if(selectedLabels.containsKey("pay_status")) {
                    String paySelection = selectedLabels.get("pay_status").value;
                    if(!TextUtils.isEmpty(paySelection)) {
                        params.put("pay_status", paySelection);
                    }
                }

                Response<ComicListBean> response = null;
                try {
                    // The literal arguments are passed as they stand; only the category, order,
                    // serialize status, page and params vary between calls.
                    response = comicApi.getComicList(
                            "comics",
                            cateId,
                            "list",
                            order,
                            serialize,
                            pageNum,
                            27,
                            21,
                            params).execute();
                } catch (Exception e) {
                    // A thrown exception is only printed; response stays null and becomes onError
                    // below.
                    e.printStackTrace();
                }
                if(emitter.isDisposed()) {
                    return;
                }
                // Unlike the label fetches, onComplete is sent only after a successful onNext.
                if(response == null || !response.isSuccessful() || response.body() == null) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onNext(response.body());
                    emitter.onComplete();
                }
            }
        });
    }

    private Observable<AnimeListBean> fetchAnimeList(final int pageNum) {
        return Observable.create(new ObservableOnSubscribe<AnimeListBean>() {
            @Override
            public void subscribe(ObservableEmitter<AnimeListBean> emitter) throws Exception {
                // Every filter defaults to "-1" except sortType, which defaults to the empty
                // string; the style label supplies the cate argument.
                String area = "-1";
                String serialize = "-1";
                String cate = "-1";
                String sortType = "";
                if(selectedLabels.containsKey("area")) {
                    area = selectedLabels.get("area").value;
                }
                if(selectedLabels.containsKey("serialize")) {
                    serialize = selectedLabels.get("serialize").value;
                }
                if(selectedLabels.containsKey("style")) {
                    cate = selectedLabels.get("style").value;
                }
                if(selectedLabels.containsKey("sortType")) {
                    sortType = selectedLabels.get("sortType").value;
                }

                Response<AnimeListBean> response = null;
                try {
                    response = comicApi.getAnimeList(AppInfo.getCommonParams(),
                            area,
                            serialize,
                            cate,
                            sortType,
                            pageNum).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(emitter.isDisposed()) {
                    return;
                }
                if(response == null || !response.isSuccessful() || response.body() == null) {
                    emitter.onError(new Throwable());
                } else {
                    emitter.onNext(response.body());
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Generic only in name: it returns a raw Observer, so a list bean of any type is passed to
     * view.onUpdateListData together with the page it was requested for, and listDisposable is set
     * on subscribe.
     */
    private <T> Observer createListObserver(final int pageNum) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                listDisposable = d;
            }

            @Override
            public void onNext(T listBean) {
                if(view == null) {
                    return;
                }
                view.onUpdateListData(listBean, pageNum);
            }

            @Override
            public void onError(Throwable e) {
                if(view == null) {
                    return;
                }
                view.onShowError(pageNum);
                view.showErrorToast();
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Counterpart for label loads: it records classifyDisposable, passes any emitted bean to
     * onUpdateClassifyData, and reports failure through onShowLoadingClassifyError.
     */
    private <T> Observer createClassifyObserver() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                classifyDisposable = d;
            }

            @Override
            public void onNext(T clazzBean) {
                if(view == null) {
                    return;
                }
                view.onUpdateClassifyData(clazzBean);
            }

            @Override
            public void onError(Throwable e) {
                if(view == null) {
                    return;
                }
                view.onShowLoadingClassifyError();
            }

            @Override
            public void onComplete() {

            }};
    }
}
