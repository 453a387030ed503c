/*
 * Turns the page bodies of a home card response into the list the home page shows. buildPageBodies
 * walks each page body and stamps every block with request, tab and position data through
 * fillBlockData. It then lets filterCardBody drop cards whose type is unknown or that have too few
 * items; the type comes from the numeric suffix of bodyType, read by parseCardIndex. buildRankCard
 * assembles a separate rank card from rank lists, and removeStickyItems strips sticky blocks from
 * the first page body. The beans passed in are changed in place.
 */
package com.iqiyi.acg.comichome.utils;

import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.HomeRankBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CardBeanUtils {

    /**
     * Returns a new list, empty when the response has no page bodies. The entries are the same
     * page body objects, mutated by the steps below.
     */
    public static List<CHCardBean.PageBodyBean> buildPageBodies(CHCardBean bean,int requestNum,int tabPosition){
        List<CHCardBean.PageBodyBean> newPageBodies = new ArrayList<>();

        if (CollectionUtils.isEmpty((Collection<?>) bean.pageBody)) {
            return newPageBodies;
        }

        for(int i = 0; i < bean.pageBody.size(); i++){
            CHCardBean.PageBodyBean data = bean.pageBody.get(i);

            if(data.cardBody == null || CollectionUtils.isEmpty((Collection<?>)data.cardBody.bodyData)){
                continue;
            }

            // The card position passed is i in the original list, so skipped cards still count. If
            // page body 1 is skipped, the next kept card gets cardPosition 2.
            fillBlockData(data,requestNum,tabPosition,i);

            CHCardBean.PageBodyBean newPageData = filterCardBody(data);
            if(newPageData == null){
                continue;
            }

            newPageBodies.add(newPageData);
        }

        return newPageBodies;
    }

    /**
     * Removes items that are null or lack blockData, and copies card-level facts into each
     * remaining block.
     */
    private static void fillBlockData(CHCardBean.PageBodyBean bean,int requestNum,int tabPosition,int cardPosition){
        Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> iterator = bean.cardBody.bodyData.iterator();

        int blockPosition = -1;
        while(iterator.hasNext()){
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyItem = iterator.next();
            // The counter moves before the null check, so removed items still take a position. For
            // [A, null, B], A gets itemPosition 0 and B gets 2.
            blockPosition++;
            if(bodyItem == null || bodyItem.blockData == null){
                iterator.remove();
                continue;
            }

            bodyItem.blockData.requestNum = String.valueOf(requestNum);
            bodyItem.blockData.tabIndex = tabPosition;
            bodyItem.blockData.itemPosition = blockPosition;
            bodyItem.blockData.cardPosition = cardPosition;
            bodyItem.blockData.cardType = parseCardIndex(bean.cardBody.bodyType);

            // cardName is set only when the card head carries block data. Otherwise the block
            // keeps whatever value it had.
            if(bean.cardHead != null && bean.cardHead.headData != null && bean.cardHead.headData.blockData != null){
                bodyItem.blockData.cardName = bean.cardHead.headData.blockData.title;
            }

            if(bean.cardBody.bodyInfo != null){
                bodyItem.blockData.cardContentType = bean.cardBody.bodyInfo.contentType;
                bodyItem.blockData.cardId = bean.cardBody.bodyInfo.cardId;
            }

        }
    }

    /**
     * 排行榜卡片定制化，由于排行榜有多个数据，所以这里增加一个重排的方式
     */
    public static CHCardBean.PageBodyBean.CardBodyBean buildRankCard(List<HomeRankBean> rankBeans){
        CHCardBean.PageBodyBean.CardBodyBean cardBodyBean = new CHCardBean.PageBodyBean.CardBodyBean();
        // Fixed card type for the rank card, set directly instead of being parsed from bodyType.
        cardBodyBean.type = 10401;

        cardBodyBean.rankInfo = new CHCardBean.PageBodyBean.CardBodyBean.RankInfo();
        cardBodyBean.rankInfo.titleList = new ArrayList<>(rankBeans.size());
        cardBodyBean.rankInfo.firstItemList = new ArrayList<>(rankBeans.size());
        cardBodyBean.rankInfo.sizeList = new ArrayList<>(rankBeans.size());


        cardBodyBean.bodyData = new ArrayList<>();
        // Lists with fewer than ten comics are skipped entirely, so titleList and firstItemList
        // keep one entry per qualifying list. The first comic goes to firstItemList and the next
        // nine become body items in one flat bodyData. With three qualifying lists bodyData holds
        // 27 items, and list k owns indexes 9k to 9k+8. Comics past the tenth are ignored.
        for(HomeRankBean rankBean : rankBeans){
            if(CollectionUtils.isEmpty((Collection<?>)rankBean.comics) || rankBean.comics.size() < 10){
                continue;
            }

            CHCardBean.PageBodyBean.BlockDataBean firstRankData = new CHCardBean.PageBodyBean.BlockDataBean();
            firstRankData.comicRankBean = rankBean.comics.get(0);
            cardBodyBean.rankInfo.titleList.add(rankBean.name);
            cardBodyBean.rankInfo.firstItemList.add(firstRankData);
            for(int i = 1; i < 10; i++){
                CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean rankItem = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
                rankItem.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
                rankItem.blockData.comicRankBean = rankBean.comics.get(i);
                cardBodyBean.bodyData.add(rankItem);
            }
        }

        return cardBodyBean;
    }

    /**
     * Returns the same bean or null. The minimum item count depends on the card type: for example,
     * 10102 needs 3 items and 20001 needs 8. Any type not listed, including the 0 from an
     * unparseable bodyType, drops the card.
     */
    private static CHCardBean.PageBodyBean filterCardBody(CHCardBean.PageBodyBean pageBody){
        CHCardBean.PageBodyBean pageBodyBean = pageBody;
        // Needed because fillBlockData may have removed every item.
        if(CollectionUtils.isEmpty((Collection<?>)pageBodyBean.cardBody.bodyData)){
            return null;
        }

        pageBodyBean.cardBody.type = parseCardIndex(pageBodyBean.cardBody.bodyType);
        switch (pageBodyBean.cardBody.type) {
            case 995:
            case 998:
            case 999:
                // these cards are kept as they are, without filtering their items
                return pageBodyBean;
            case 10101:
            case 10103:
            case 20002:
                if (pageBodyBean.cardBody.bodyData.size() < 1) {
                    return null;
                }
                break;
            case 10102:
                if (pageBodyBean.cardBody.bodyData.size() < 3) {
                    return null;
                }
                break;
            case 10303:
                if (pageBodyBean.cardBody.bodyData.size() < 6) {
                    return null;
                }
                break;
            case 10201:
            case 10202:
            case 10203:
            case 10301:
            case 10302:
                if (pageBody.cardBody.bodyData.size() < 4) {
                    return null;
                }
                break;
            case 10204:
            case 10205:
                if (pageBody.cardBody.bodyData.size() < 2) {
                    return null;
                }
                break;
            case 20001:
                if (pageBody.cardBody.bodyData.size() < 8) {
                    return null;
                }
                break;
            default:
                return null;
        }

        // Copies only items with blockData into a new list that replaces bodyData. If none remain,
        // the card is dropped.
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDataBeans = new ArrayList<>();
        for (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean : pageBody.cardBody.bodyData) {
            if (bodyDataBean == null || bodyDataBean.blockData == null) {
                continue;
            }
            bodyDataBeans.add(bodyDataBean);
        }
        if (CollectionUtils.isEmpty((Collection<?>)bodyDataBeans)) {
            return null;
        }
        pageBody.cardBody.bodyData = bodyDataBeans;
        return pageBody;
    }

    /**
     * Parses the text after the last underscore, so "card_10102" gives 10102, and a bodyType with
     * no underscore is parsed whole. Text that is not a number logs the exception and yields 0. A
     * null bodyType throws.
     */
    public static int parseCardIndex(String bodyType) {
        int cardIndex = 0;
        String substring = bodyType.substring(bodyType.lastIndexOf("_") + 1);
        try {
            cardIndex = Integer.parseInt(substring);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return cardIndex;
    }

    /**
     * Only the first page body is touched. Blocks that are null, lack blockData or are flagged
     * sticky are removed in place, and nothing happens when that body has no items.
     */
    public static void removeStickyItems(CHCardBean chCardBean) {
        if(CollectionUtils.isEmpty((Collection<?>)chCardBean.pageBody) || chCardBean.pageBody.get(0).cardBody == null
                || CollectionUtils.isEmpty((Collection<?>)chCardBean.pageBody.get(0).cardBody.bodyData)){
            return;
        }

        Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> iterator = chCardBean.pageBody.get(0).cardBody.bodyData.iterator();
        while(iterator.hasNext()){
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = iterator.next();
            if(bodyDataBean == null || bodyDataBean.blockData == null || bodyDataBean.blockData.sticky){
                iterator.remove();
            }
        }
    }

}
