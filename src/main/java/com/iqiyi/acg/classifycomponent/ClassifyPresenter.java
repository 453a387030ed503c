/*
 * Loads filter options and result pages for a ClassifyView. The view's load mode picks the source:
 * 0 for comic labels and lists, 1 for anime, and 2 for the category service, which has its own
 * option and word-count maps. putLabel, putCategoryLabel and putWordLabel store a chosen filter
 * and can reload page 1; requests read these maps when they run. Each request makes a synchronous
 * Retrofit call inside Observable.create on the io scheduler and reports on the main thread. One
 * Disposable per request kind lets a new request cancel the one before it, and dispose() ends all
 * three and detaches the view.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryLabel;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryList;
import com.iqiyi.acg.runtime.basemodel.light.LCategoryWord;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.light.CategoryApi;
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

public class ClassifyPresenter {

    private ClassifyView view;
    /**
     * Selected filters for comic and anime lists, keyed by filter type such as "cate", "order" or
     * "area"; a missing key makes the list request use its default for that filter.
     */
    private Map<String, ClassifyLabel> labels;
    /**
     * Selected options for the category list; only each option's count is sent, and a count of 0
     * sends nothing for that key.
     */
    private Map<String, LCategoryLabel.LabelOption> categoryLabels;
    /**
     * Word-count range for the category list, stored under the "word_count" key.
     */
    private Map<String, LCategoryWord> categoryWords;

    /**
     * Each disposable is replaced in its observer's onSubscribe and disposed before the next
     * request of the same kind starts, so a superseded request never reaches the view.
     */
    private Disposable pageDisposable;//页面请求
    private Disposable initDisposable;//标签请求
    private Disposable categoryDisposable;//分类列表请求

    private ComicApi comicApi;
    private CategoryApi categoryApi;

    /**
     * The view must be non-null, since several methods call it without a check until dispose().
     */
    ClassifyPresenter(ClassifyView view) {
        this.view = view;
        Pingback2.create();
        comicApi = ApiFactory.createService(ComicApi.class, ApiConfig.getBaseUrl());
        labels = new HashMap<>();
        categoryLabels = new HashMap<>();
        categoryWords = new HashMap<>();
        categoryApi = ApiFactory.createService(CategoryApi.class, ApiConfig.getLightningBaseUrl());
    }

    /**
     * 加载分类数据
     */
    private Observable<ComicListBean> loadComicList(int page) {
        // The labels map is read on the io thread when the request is subscribed, not when
        // loadPage is called.
        return Observable.create(observableEmitter -> {
            // Filter请求结构
            String category = labels.containsKey("cate") ? labels.get("cate").value : "-1";
            // Missing filters fall back to category "-1", serialize -1 and order 4; a non-numeric
            // or null value makes parseInt throw, which Observable.create turns into onError.
            int serializeStatus = labels.containsKey("serialize") ? Integer.parseInt(labels.get("serialize").value) : -1;
            int order = labels.containsKey("order") ?
                    Integer.parseInt(labels.get("order").value) : 4;
            Response<ComicListBean> response = null;
            Map<String, String> paramsMap = HttpCommonParams.getCommonParams();
            // pay_status is added only when it has a non-empty value, so an empty option means no
            // payment filter is sent.
            if (labels.containsKey("pay_status")) {
                String valueLabel = labels.get("pay_status").value;
                if (!TextUtils.isEmpty(valueLabel)) {
                    paramsMap.put("pay_status", valueLabel);
                }
            }
            try {
                // A network exception is only logged; response then stays null and the error
                // branch below reports it.
                response = comicApi.getClassifyDetail("comics",
                        category,
                        "list",
                        order, serializeStatus, page, 27, 21,
                        paramsMap).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the subscriber was disposed while the call ran, nothing is emitted.
            if (observableEmitter.isDisposed()) return;
            if (response != null && response.isSuccessful() && response.body() != null) {
                observableEmitter.onNext(response.body());
                observableEmitter.onComplete();
            } else {
                observableEmitter.onError(new Throwable());
            }
        });
    }

    /**
     * 加载动漫的标签
     */
    private Observable<AnimeClassifyLabels> requestAnimeLabels() {
        return Observable.create(new ObservableOnSubscribe<AnimeClassifyLabels>() {
            @Override
            public void subscribe(ObservableEmitter<AnimeClassifyLabels> observableEmitter) throws Exception {
                // Exceptions from execute are not caught here; Observable.create passes them to
                // onError.
                Response<AnimeClassifyLabels> response = comicApi.getAnimeClassifyLabels(HttpCommonParams.getCommonParams()).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    observableEmitter.onNext(response.body());
                } else {
                    observableEmitter.onError(new Throwable());
                }
                // The emitter ignores onComplete after onError, so only one terminal event reaches
                // the observer.
                observableEmitter.onComplete();
            }
        });
    }

    /**
     * Shared by all three label requests; the label bean type differs by mode, so the view's
     * onDataLoaded has to cast according to getLoadMode.
     */
    @SuppressWarnings("unchecked")
    private <T> Observer createInitObserver() {
        return new Observer<T>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                // Recorded so that loadInitialData and dispose can cancel this request.
                initDisposable = disposable;
            }

            @Override
            public void onNext(T t) {
                // view is null only after dispose(), so a result that arrives later is dropped.
                if (view == null) {
                    return;
                }
                view.onDataLoaded(t);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                if (view == null) {
                    return;
                }
                view.showError();
            }
        };
    }

    /**
     * 加载漫画的标签
     */
    private Observable<ComicClassifyLabels> requestComicLabels() {
        return Observable.create(new ObservableOnSubscribe<ComicClassifyLabels>() {
            @Override
            public void subscribe(ObservableEmitter<ComicClassifyLabels> observableEmitter) throws Exception {
                Response<ComicClassifyLabels> response = comicApi.getClassifyLabels(HttpCommonParams.getCommonParams()).execute();
                if (response != null && response.isSuccessful() && response.body() != null) {
                    observableEmitter.onNext(response.body());
                } else {
                    observableEmitter.onError(new Throwable());
                }
                observableEmitter.onComplete();
            }
        });

    }

    private Observable<LCategoryLabel> requestCategoryLabels() {
        return Observable.create(observableEmitter -> {
            Response<ComicServerBean<LCategoryLabel>> response;
            try {
                response = categoryApi.getCategoryLabels(HttpCommonParams.getCommonParams()).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // The disposed check keeps onError off a disposed emitter, which RxJava would
                // otherwise route to its global error handler.
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable());
                }
                return;
            }
            if (observableEmitter.isDisposed()) {
                return;
            }
            // Only the data part of the server wrapper is emitted; a missing body or missing data
            // counts as failure.
            if (response != null && response.isSuccessful() && response.body() != null
                    && response.body().data != null) {
                observableEmitter.onNext(response.body().data);
            } else {
                observableEmitter.onError(new Throwable());
            }
            observableEmitter.onComplete();
        });
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect the next category
     * request.
     */
    Map<String, LCategoryWord> getWordLabels() {
        return categoryWords;
    }

    /**
     * After this, observer callbacks see a null view and do nothing. The put methods, loadPage,
     * loadInitialData and page 1 of loadCategoryPage call the view without a check, so they must
     * not run afterwards.
     */
    public void dispose() {
        RxHelper.dispose(pageDisposable);
        RxHelper.dispose(initDisposable);
        RxHelper.dispose(categoryDisposable);
        view = null;
    }

    /**
     * page is captured so the view learns which page arrived or failed; onError also calls
     * hideLoading, which onNext leaves to the view.
     */
    @SuppressWarnings("unchecked")
    private <T> Observer createPageObserver(final int page) {
        return new Observer<T>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                pageDisposable = disposable;
            }

            @Override
            public void onNext(T t) {
                if (view == null) {
                    return;
                }
                view.onPageLoaded(t, page);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                if (view == null) {
                    return;
                }
                view.onLoadFailed(page);
                view.hideLoading();
            }
        };
    }

    void putLabel(String labelType, ClassifyLabel newLabel) {
        // 更新筛选并刷新第一页
        putLabel(labelType, newLabel, true);
    }

    /**
     * Returns the live filter map used by the comic and anime requests.
     */
    Map<String, ClassifyLabel> getLabels() {
        return labels;
    }

    Map<String, LCategoryLabel.LabelOption> getCategoryLabels() {
        return categoryLabels;
    }

    void putLabel(String labelType, ClassifyLabel newLabel, boolean refreshNow) {
        // Replaces any earlier choice for this type. Passing refreshNow false lets a caller set
        // several filters and then call loadPage(1) once.
        labels.put(labelType, newLabel);
        //更新筛选item的标签信息
        view.updateLabels(labels);
        if (refreshNow) {
            this.loadPage(1);
        }
    }

    void putCategoryLabel(String labelType, LCategoryLabel.LabelOption newLabel) {
        putCategoryLabel(labelType, newLabel, true);
    }

    void putCategoryLabel(String labelType, LCategoryLabel.LabelOption newLabel, boolean refreshNow) {
        categoryLabels.put(labelType, newLabel);
        //更新筛选item的标签信息
        view.onCategoryChanged();
        if (refreshNow) {
            this.loadCategoryPage(1);
        }
    }

    public void loadPage(final int page) {
        RxHelper.dispose(pageDisposable);
        if (page == 1) {
            view.showRefreshing();
        }

        Observable<?> o;
        // Mode 1 loads anime and mode 0 loads comics. Any other mode returns without a request,
        // since the category mode uses loadCategoryPage, although page 1 has already called
        // showRefreshing.
        boolean isAnime = view.getLoadMode() == 1;
        if (isAnime) {
            o = loadAnimeList(page);
        } else if (view.getLoadMode() == 0) {// 漫画
            o = loadComicList(page);
        } else {
            return;
        }
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createPageObserver(page));
    }

    void putWordLabel(String key, LCategoryWord label, boolean refreshNow) {
        // Same flow as putCategoryLabel, but for the "word_count" range, which loadCategoryPage
        // turns into wordCountUp and wordCountDown.
        categoryWords.put(key, label);
        view.onCategoryChanged();
        if (refreshNow) {
            this.loadCategoryPage(1);
        }
    }

    /**
     * Classify列表
     */
    private Observable<AnimeListBean> loadAnimeList(int page) {
        return Observable.create(observableEmitter -> {
            // Anime filters are passed through as strings without parsing; missing ones become
            // "-1", and a missing sortType becomes an empty string.
            String type = labels.containsKey("area") ? labels.get("area").value : "-1";
            String serialize = labels.containsKey("serialize") ? labels.get("serialize").value : "-1";
            String style = labels.containsKey("style") ? labels.get("style").value : "-1";
            String sortType = labels.containsKey("sortType") ? labels.get("sortType").value : "";
            Response<AnimeListBean> response = null;
            try {
                response = comicApi.searchAnime(HttpCommonParams.getCommonParams(), type, serialize, style, sortType, page).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (observableEmitter.isDisposed()) {
                return;
            }
            if (response != null && response.isSuccessful() && response.body() != null) {
                observableEmitter.onNext(response.body());
                observableEmitter.onComplete();
            } else {
                observableEmitter.onError(new Throwable());
            }
        });
    }

    // 加载分类筛选项
    void loadInitialData() {
        // Cancels any earlier label request first, so only the latest mode's labels reach
        // onDataLoaded. Mode 0 asks for comic labels, mode 2 for category labels, and every other
        // mode, including 1, for anime labels.
        RxHelper.dispose(initDisposable);
        view.showLoading();
        Observable<?> o;
        if (view.getLoadMode() == 0) {
            o = requestComicLabels();
        } else if (view.getLoadMode() == 2) {
            o = requestCategoryLabels();
        } else {
            o = requestAnimeLabels();
        }
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createInitObserver());
    }

    /**
     * 新加载数据
     */
    public void loadCategoryPage(final int page) {
        // Only one category request is live at a time; starting page 2 while page 1 is loading
        // cancels page 1.
        RxHelper.dispose(categoryDisposable);

        if (page == 1) {
            view.showRefreshing();
        }

        Observable.create(new ObservableOnSubscribe<LCategoryList>() {
            @Override
            public void subscribe(ObservableEmitter<LCategoryList> emitter) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.putAll(HttpCommonParams.getCommonParams());
                // Each option's count is the id sent to the server, and 0 means no filter. For
                // example, cate with count 12 and order with count 0 send categoryId=12 and no
                // order parameter.
                if (categoryLabels.containsKey("serialize")) {
                    LCategoryLabel.LabelOption option = categoryLabels.get("serialize");
                    if (option.count != 0) {
                        paramsMap.put("serializeStatus", String.valueOf(option.count));
                    }
                }
                if (categoryLabels.containsKey("suitableGroup")) {
                    LCategoryLabel.LabelOption option = categoryLabels.get("suitableGroup");
                    if (option.count != 0) {
                        paramsMap.put("suitableGroup", String.valueOf(option.count));
                    }
                }
                if (categoryLabels.containsKey("cate")) {
                    LCategoryLabel.LabelOption option = categoryLabels.get("cate");
                    if (option.count != 0) {
                        paramsMap.put("categoryId", String.valueOf(option.count));
                    }
                }
                if (categoryLabels.containsKey("order")) {
                    LCategoryLabel.LabelOption option = categoryLabels.get("order");
                    if (option.count != 0) {
                        paramsMap.put("order", String.valueOf(option.count));
                    }
                }
                if (categoryLabels.containsKey("free_status")) {
                    LCategoryLabel.LabelOption option = categoryLabels.get("free_status");
                    if (option.count != 0) {
                        paramsMap.put("freeStatus", String.valueOf(option.count));
                    }
                }
                // Each bound of the word range is sent only when positive, so wordUp 0 with
                // wordDown 300000 sends only wordCountDown=300000.
                if (categoryWords.containsKey("word_count")) {
                    LCategoryWord option = categoryWords.get("word_count");
                    if (option.wordUp > 0) {
                        paramsMap.put("wordCountUp", String.valueOf(option.wordUp));
                    }
                    if (option.wordDown > 0) {
                        paramsMap.put("wordCountDown", String.valueOf(option.wordDown));
                    }
                }
                // page, the fixed size 27 and the platform are added last, so they overwrite any
                // same-named common param.
                paramsMap.put("page", String.valueOf(page));
                paramsMap.put("size", String.valueOf(27));
                paramsMap.put("platform", "Android");
                //获取列表数据
                Response<ComicServerBean<LCategoryList>> response;
                try {
                    response = categoryApi.getCategoryList(paramsMap).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable());
                    }
                    return;
                }
                if (emitter.isDisposed()) {
                    return;
                }
                if (response != null && response.isSuccessful() && response.body() != null
                        && response.body().data != null) {
                    emitter.onNext(response.body().data);
                } else {
                    emitter.onError(new Throwable());
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LCategoryList>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        categoryDisposable = disposable;
                    }

                    @Override
                    public void onNext(LCategoryList lCategoryList) {
                        if (view != null) {
                            view.onPageLoaded(lCategoryList, page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Category failures go to showError rather than onLoadFailed and carry no
                        // page number.
                        if (view != null) {
                            view.showError();
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void onFiltersChanged(String serializeType, String filterType, String conType, String style2, String typeWho) {
    }
}
