/*
 * Supplies the tab-specific requests for a card feed tab. The first page comes from the card
 * service keyed by tabId, and the tab whose name is "推荐" also fetches recommend cards, zips them
 * with the first page and uses them for later pages. Other tabs page through getTrocCardExtra with
 * tabId, gender, pageNo and a page size of 10. Every page passes through setClickEventParams,
 * which writes channelTag and each item's index into its click parameters, and the pingback hooks
 * derive page and block names from tabIndex and card position.
 */
package com.iqiyi.acg.comichome.channel.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.channel.HomePageView;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.HttpCommonParams;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.dataloader.config.CloudConfigManager;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class CardPagePresenter extends BasePagePresenter<HomePageView> {

    private String tabId;
    private String channelTag;

    public CardPagePresenter(Context context, String tabId, int tabIndex, String tabName, String channelTag) {
        super(context);
        this.tabIndex = tabIndex;
        this.tabId = tabId;
        this.tabName = tabName;
        this.channelTag = channelTag;
    }

    /**
     * False: impressions are only tracked for the first item of each card.
     */
    @Override
    public boolean shouldReportAll() {
        return false;
    }

    /**
     * Sends only the common params, with no tab or page number, on the io-to-main transformer, and
     * unwraps the server data.
     */
    private Observable<CHCardBean> loadRecommendCards() {
        HashMap<String, String> params = HttpCommonParams.getCommonParams();

        return homeApi.getTrocCardRecommend(params).compose(RxHelper.ioToMainTransformer())
                .compose(RxHelper.unwrapServerData());
    }

    /**
     * The zip waits for both the first-page bean and the recommend bean and emits the recommend
     * bean; the first-page bean was already cached by super.requestCards before this step.
     */
    @Override
    Observable<CHCardBean> requestCards(Context context) {
        Observable<CHCardBean> obs = super.requestCards(context);

        //如果是推荐页，需要多一个推荐卡片请求
        if (tabName.equals("推荐")) {
            return obs.zipWith(loadRecommendCards(), (chCardBean, recommendCardBean) -> {
                if (chCardBean != null &&
                        !CollectionUtils.isEmpty(chCardBean.pageBody)) {
                    // Only the first card of the first page can be carried over, and only when its
                    // bodyType ends with "10101" and the recommend bean has a body list.
                    CHCardBean.PageBodyBean bean = chCardBean.pageBody.get(0);
                    if (bean.cardBody != null && bean.cardBody.bodyType.endsWith("10101") &&
                            recommendCardBean != null && recommendCardBean.pageBody != null) {
                        //把第一张卡片放到推荐卡片最前面
                        recommendCardBean.pageBody.add(0, bean);

                    }
                }
                // Click parameters are set on the recommend bean after the insert, so a moved card
                // gets them too.
                setClickEventParams(recommendCardBean);
                return recommendCardBean;
            });
        } else {
            return obs.doOnNext(new Consumer<CHCardBean>() {
                @Override
                public void accept(CHCardBean cardBean) throws Exception {
                    setClickEventParams(cardBean);
                }
            });
        }
    }

    @Override
    protected Observable<CHCardBean> fetchCards(Context context) {
        // For the recommend tab, later pages come from the same recommend endpoint, and pageNo is
        // not sent.
        if (tabName.equals("推荐")) {
            return loadRecommendCards()
                    .doOnNext(cardBean -> setClickEventParams(cardBean));
        } else {
            Map<String, String> params = HttpCommonParams.getCommonParams();
            params.put("tabId", tabId);
            boolean isFemale = OperationManager.getInstance().isFemale();
            // gender is "2" when OperationManager reports female, otherwise "1".
            params.put("gender", isFemale ? "2" : "1");
            // pageNo is 1 after the first page, so the first loadMore asks for pageNo 1, the next
            // for 2, and so on.
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");

            return homeApi.getTrocCardExtra(params).compose(RxHelper.ioToMainTransformer())
                    .compose(RxHelper.unwrapServerData())
                    .doOnNext(chCardBean -> setClickEventParams(chCardBean));
        }
    }

    @Override
    String getRpage() {
        // tabIndex 1 gives "discover_tab_0".
        return "discover_tab_" + (tabIndex - 1);
    }

    @Override
    protected Call<ComicServerBean<CHCardBean>> createCardCall() {
        // cardId carries tabId; a non-empty content URL from CloudConfigManager replaces the
        // default operation-contents endpoint.
        Map<String, String> params = buildCommonParams(appContext);
        params.put("cardId", tabId);
        String contentUrl = CloudConfigManager.getInstance().getContentUrl();
        if (TextUtils.isEmpty(contentUrl)) {
            return cardApi.getOperationContents(params);
        } else {
            return cardApi.fetchCardByUrl(contentUrl, params);
        }
    }

    @Override
    protected String getCacheKey() {
        return "";
    }


    @Override
    String getBlockCode(int position) {
        // The position is zero-padded to two digits after the prefix: position 3 gives "8500103",
        // position 12 gives "8500112".
        return String.format(Locale.ENGLISH, "85001%02d", position);
    }

    /**
     * Writes channelTag into s2 and the item's index within its card into s4, e.g. the third body
     * item gets "2"; the index also counts skipped null items, and beans without a click event
     * param are left untouched.
     */
    public void setClickEventParams(CHCardBean cardBean) {
        if (cardBean == null || CollectionUtils.isEmpty(cardBean.pageBody)) {
            return;
        }
        for (CHCardBean.PageBodyBean pageBodyBean: cardBean.pageBody) {
            if (pageBodyBean.cardBody == null || pageBodyBean.cardBody.bodyData == null
                    || CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                continue;
            }
            for (int i = 0; i < pageBodyBean.cardBody.bodyData.size(); i++) {
                CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean
                        = pageBodyBean.cardBody.bodyData.get(i);
                if (bodyDataBean == null) {
                    continue;
                }
                if (bodyDataBean.blockData != null && bodyDataBean.blockData.clickEvent != null
                        && bodyDataBean.blockData.clickEvent.eventParam != null) {
                    bodyDataBean.blockData.clickEvent.eventParam.s2 = channelTag;
                    bodyDataBean.blockData.clickEvent.eventParam.s4 = String.valueOf(i);
                }
            }
        }
    }
}
