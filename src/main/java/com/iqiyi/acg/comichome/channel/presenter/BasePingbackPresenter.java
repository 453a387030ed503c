/*
 * Tracks which feed blocks have been displayed and builds impression pingback beans for them, plus
 * a refresh-click bean. attachView subscribes setupPingbackStream to pageBodyEvents. Each emitted
 * list of page bodies stamps a shared cardShowTime, resets the visible set, records eligible
 * blocks into shownBlocks and then runs sendPingbacks, which builds a bean for each block seen
 * more than 200 ms earlier and drops blocks that left view. reportedBlockIds keeps any block from
 * being reported twice, and subclasses supply the rpage, block codes and whether every item or
 * only the first of each card counts.
 */
package com.iqiyi.acg.comichome.channel.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.channel.HomePageView;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePingbackPresenter<T extends HomePageView> extends AcgBaseMvpModulePresenter<T> {

    public static boolean pingbackEnabled;

    /**
     * Starts at -1; BasePagePresenter moves it to 0 on the first non-empty response and increments
     * it per assembled page, and it is copied into refresh-click beans.
     */
    int requestNum = -1;

    /**
     * Blocks waiting to be reported, keyed by block id, each stamped with the time it was first
     * seen; entries leave the map once reported or once absent from the latest batch.
     */
    private Map<String, CHCardBean.PageBodyBean.BlockDataBean> shownBlocks = new ConcurrentHashMap<>();
    /**
     * Ids present in the most recent batch only; cleared at the start of each batch.
     */
    private Set<String> visibleBlockIds = new HashSet<>();
    /**
     * Ids already reported; never cleared here, so each block id yields at most one impression
     * bean for the presenter's lifetime.
     */
    private Set<String> reportedBlockIds = new HashSet<>();

    /**
     * Holds the pingback and preload subscriptions; detachView disposes it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    private PublishSubject<List<CHCardBean.PageBodyBean>> pageBodyEvents = PublishSubject.create();
    private PublishSubject<Long> tickSubject = PublishSubject.create();
    /**
     * Timestamp of the latest batch, shared by the recording step and sendPingbacks as the current
     * time against which each block's first-seen time is measured.
     */
    private long cardShowTime = 0;

    BasePingbackPresenter(Context context) {
        super(context);
    }

    private void setupPingbackStream() {
        pageBodyEvents.observeOn(Schedulers.io())
                .flatMap(new Function<List<CHCardBean.PageBodyBean>, ObservableSource<List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>>>() {
                    @Override
                    public ObservableSource<List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>> apply(List<CHCardBean.PageBodyBean> chCardBeans) throws Exception {
                        // Stamping the time and clearing the visible set before the inner flow
                        // makes each batch describe one snapshot of what is shown.
                        cardShowTime = System.currentTimeMillis();
                        visibleBlockIds.clear();
                        return Observable.fromArray(chCardBeans.toArray(new CHCardBean.PageBodyBean[chCardBeans.size()]))
                                .flatMap(new Function<CHCardBean.PageBodyBean, ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>>() {
                                    @Override
                                    public ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> apply(CHCardBean.PageBodyBean pageBodyBean) throws Exception {
                                        if (pageBodyBean == null || pageBodyBean.cardBody == null || CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                                            return Observable.empty();
                                        }
                                        return Observable.fromArray(pageBodyBean.cardBody.bodyData.toArray(new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean[pageBodyBean.cardBody.bodyData.size()]));
                                    }
                                })
                                .filter(new Predicate<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
                                    @Override
                                    public boolean test(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean) throws Exception {
                                        if (bodyDataBean == null || bodyDataBean.blockData == null || TextUtils.isEmpty(bodyDataBean.blockData.id)) {
                                            return false;
                                        }
                                        // Already reported ids are skipped, so they neither
                                        // re-enter shownBlocks nor count as visible.
                                        return !reportedBlockIds.contains(bodyDataBean.blockData.id);
                                    }
                                })
                                .filter(new Predicate<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
                                    @Override
                                    public boolean test(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean) throws Exception {
                                        if (shouldReportAll()) {
                                            return true;
                                        }
                                        // When shouldReportAll is false, only the first item
                                        // (itemPosition 0) of each card is tracked.
                                        return bodyDataBean.blockData.itemPosition == 0;
                                    }
                                })
                                .doOnNext(new Consumer<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
                                    @Override
                                    public void accept(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean) throws Exception {
                                        visibleBlockIds.add(bodyDataBean.blockData.id);
                                        // A block keeps its first-seen time while it stays
                                        // visible; only a new id is stamped with this batch's
                                        // time.
                                        if (!shownBlocks.containsKey(bodyDataBean.blockData.id)) {
                                            bodyDataBean.blockData.cardShowTime = cardShowTime;
                                            shownBlocks.put(bodyDataBean.blockData.id, bodyDataBean.blockData);
                                        }
                                    }
                                })
                                .toList()
                                .toObservable();
                    }
                })
                .subscribe(new Observer<List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans) {
                        sendPingbacks();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    abstract String getRpage();

    abstract String getBlockCode(int position);

    /**
     * Walks shownBlocks against the latest cardShowTime: a block first seen at 1000 ms is reported
     * in a batch at 1300 ms (300 > 200), while one first seen in this same batch has a difference
     * of 0 and waits. Blocks neither due nor visible are removed, so a block must appear in
     * consecutive batches to be reported.
     */
    private void sendPingbacks() {

        Iterator<Map.Entry<String, CHCardBean.PageBodyBean.BlockDataBean>> iterator = shownBlocks.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CHCardBean.PageBodyBean.BlockDataBean> entry = iterator.next();
            if (cardShowTime - entry.getValue().cardShowTime > 200
                    && !reportedBlockIds.contains(entry.getKey())) {
                // Marks the id before building the bean, so no later batch can report it again.
                reportedBlockIds.add(entry.getKey());

                CHCardBean.PageBodyBean.BlockDataBean blockDataBean = entry.getValue();
                // The block code here comes from cardPosition itself; fillPingbackDefaults only
                // fills the block when it is empty, then sets rpage again.
                fillPingbackDefaults(new CardPingBackBean()
                        .setBlock(getBlockCode(blockDataBean.cardPosition))
                        .setRpage(getRpage())
                        .setBusiness(blockDataBean.business)
                        .setId(blockDataBean.id)
                        .setDisplayOrder(blockDataBean.displayOrder)
                        .setSourceType(blockDataBean.sourceType)
                        .setCardShowTime(blockDataBean.cardShowTime)
                        .setEventId("feed_card_impression")
                        .setAction("blockv")
                        .setRequestNum(blockDataBean.requestNum)
                        .setCpack(blockDataBean.cpack)
                        .setCardPosition(blockDataBean.cardPosition)
                        .setRseat("" + blockDataBean.itemPosition)
                        .setCardType("" + blockDataBean.cardType)
                        .setCardName(blockDataBean.cardName)
                        .setAction("blockv")
                        .setCommonCardContentType(blockDataBean.cardContentType)
                        .setCardId(blockDataBean.cardId)
                        .setRequestStatus(blockDataBean.requestStatus)
                );
                // Removal goes through the iterator because the map is being walked; reported
                // entries leave the map at once.
                iterator.remove();
            } else if (!visibleBlockIds.contains(entry.getKey())) {
                iterator.remove();
            }
        }
    }

    public void triggerPingback() {
        tickSubject.onNext(0L);
    }

    @Override
    public void detachView() {
        super.detachView();

        disposeAll(disposables);
    }

    @Override
    public void attachView(T view) {
        super.attachView(view);
        // Each attach subscribes a new stream, which detachView later disposes through
        // disposables.
        setupPingbackStream();
    }

    /**
     * Builds a refresh-click bean with the position label and the current requestNum as text, e.g.
     * "-1" before any page was assembled, then lets fillPingbackDefaults add block and rpage.
     */
    public void reportRefreshClick(String refreshPos) {
        CardPingBackBean bean = new CardPingBackBean()
                .setRefreshPosition(refreshPos)
                .setRequestNum(String.valueOf(requestNum))
                .setEventId("feed_refresh_click");

        fillPingbackDefaults(bean);
    }

    /**
     * True makes every item of a card count for impressions; false limits tracking to itemPosition
     * 0.
     */
    public abstract boolean shouldReportAll();

    /**
     * Does nothing when statisticsHelper or the bean is null; otherwise fills an empty block from
     * cardPosition + 1 and always overwrites rpage. With CardPagePresenter, cardPosition 0 gives
     * "8500101".
     */
    public void fillPingbackDefaults(CardPingBackBean bean) {
        if (statisticsHelper == null || bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getBlock())) {
            bean.setBlock(getBlockCode(bean.getCardPosition() + 1));
        }
        bean.setRpage(getRpage());
    }


}
