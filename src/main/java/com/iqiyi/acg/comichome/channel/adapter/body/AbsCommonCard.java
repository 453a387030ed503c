/*
 * Base for home-feed card view holders that binds a page body in three steps: header, subclass
 * content, then footer, and turns block taps into routed click events with tracking. bindCard
 * stores the head, body and bottom beans in fields that subclasses read during bindContent, and it
 * resets the cached card name so a recycled holder rebuilds it. Header and footer views come from
 * two registries keyed by the bean's type, and they are rebuilt on every bind. Taps go through
 * bindBlockClick or bindOnClick to handleBlockClick, which throttles them, reports a pingback
 * through the listener when one is set, adjusts some event parameters and hands the event to the
 * action manager.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.common.util.HanziToPinyin;
import com.iqiyi.acg.comichome.channel.adapter.footer.FooterCardRegistry;
import com.iqiyi.acg.comichome.channel.adapter.headviews.HeadViewRegistry;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.card.action.ActionCallback;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.tracking.AppState;

/**
 * <p>
 * 负责卡片头部、底部及点击事件的绑定
 */
public abstract class AbsCommonCard extends AbsViewHolder implements ActionCallback {
    protected CHCardBean.PageBodyBean.CardBottomBean cardBottom;
    protected CHCardBean.PageBodyBean.CardHeadBean cardHead;
    protected CHCardBean.PageBodyBean.CardBodyBean cardBody;
    protected CHCardBean.PageBodyBean pageBody;
    /**
     * Built lazily by ensureCardName; null means it has not yet been built for the current bind.
     */
    private String cardName = null;
    /**
     * Time of the last accepted click in milliseconds; 0 means none yet, so the first click always
     * passes.
     */
    private long lastClickTime = 0;

    AbsCommonCard(@LayoutRes int resId, ViewGroup parent) {
        super(resId, parent);
    }

    abstract void bindContent();

    /**
     * 500ms内防止快速点击
     *
     * @return 是否符合点击要求
     */
    private boolean throttleClick() {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        // A click passes only if more than 500 ms have passed since the last accepted one, and
        // rejected clicks leave lastClickTime alone: accepted at 1000, a tap at 1400 is dropped
        // and a tap at 1501 passes.
        long temp = System.currentTimeMillis();
        if (temp - lastClickTime > 500) {
            lastClickTime = temp;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 底部背景
     */
    private void bindFoot() {
        // Cards whose layout has no footer container skip the footer entirely.
        if (footContainer == null) {
            return;
        }
        // The footer is hidden when there is no bottom bean, the bean has no items, or no footer
        // variant is registered for its type, so an unknown type never reaches the registry lookup
        // below.
        if (cardBottom == null || CollectionUtils.isEmpty(cardBottom.bottomDatas)|| !FooterCardRegistry.getInstance().contains(cardBottom.bottomType)) {
            footContainer.setVisibility(View.GONE);
            return;
        }
        // The holder is recycled, so the previous card's footer view must be removed before the
        // new one is added.
        footContainer.removeAllViews();
        footContainer.setVisibility(View.VISIBLE);
        // Passes this card as the ActionCallback, so routed footer clicks report back to it.
        View footView = FooterCardRegistry.getInstance().get(cardBottom.bottomType).createView(context, footContainer, cardBottom, cardPosition, listener,this);
        footContainer.addView(footView);
    }

    /**
     * 顶部headView
     */
    private void bindHead() {
        if (headContainer == null) {
            return;
        }
        // Uses the same gating as the footer, except that only headData is checked for presence.
        if (cardHead == null || cardHead.headData == null|| !HeadViewRegistry.getInstance().contains(cardHead.headType)) {
            headContainer.setVisibility(View.GONE);
            return;
        }
        headContainer.removeAllViews();
        headContainer.setVisibility(View.VISIBLE);
        View footView = HeadViewRegistry.getInstance().get(cardHead.headType).createView(context, headContainer, cardHead.headData);
        headContainer.addView(footView);
    }

    /**
     * 绑定数据
     *
     * @param pageBody body数据
     * @param cardPos  卡片在 list 中是第几个
     */
    public void bindCard(CHCardBean.PageBodyBean pageBody, int cardPos) {
        if (pageBody == null) {
            return;
        }
        // All fields are set before the three bind steps because subclasses read cardBody and
        // cardPosition in bindContent.
        this.pageBody = pageBody;
        // 重置状态, 处理复用的情况
        this.cardHead = pageBody.cardHead;
        this.cardBottom = pageBody.cardBottom;
        this.cardBody = pageBody.cardBody;
        this.cardPosition = cardPos;
        // Cleared so that the next click rebuilds the name from this page body rather than from
        // the one bound before.
        cardName = null;
        // 绑定顶部数据
        bindHead();
        // 绑定中间部分数据
        bindContent();
        // 绑定底部数据
        bindFoot();
    }

    protected void bindOnClick(final View v, final CHCardBean.PageBodyBean.BlockDataBean data, final String cardName, final String blockType, final int itemPosition) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转处理
                handleBlockClick(v, data, cardName, blockType, itemPosition);
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * block点击事件
     *
     * @param blockData    每个点击区域的数据
     * @param blockName    每个区域的类型
     * @param itemPosition 该item在当前卡片中的位置
     */
    protected void bindBlockClick(View itemView, final CHCardBean.PageBodyBean.BlockDataBean blockData, final String blockName, int itemPosition) {
        // Passes a null block type; handleBlockClick does not read blockType.
        bindOnClick(itemView, blockData, blockName, null, itemPosition);
    }

    protected void handleBlockClick(View itemView, CHCardBean.PageBodyBean.BlockDataBean data, String blockName, String blockType, int itemPosition) {
        // Throttled clicks are dropped before any pingback or routing happens.
        if (!throttleClick()) {
            return;
        }
        // Only blocks with a click event whose type the action manager accepts are reported and
        // routed.
        if (data != null && data.clickEvent != null && !ActionManager.getInstance().isNotValidType(data.clickEvent.eventType)) {
            CardPingBackBean bean = null;
            // 卡片点击pingback
            if (listener != null) {
                ensureCardName();
                bean = new CardPingBackBean();
                bean.setId(data.id);
                bean.setCardPosition(cardPosition);
                bean.setItemPosition(itemPosition);
                bean.setCardName(cardName);
                bean.setBlock(data.cardName);
                bean.setRec_source(data.rec_source);
                bean.setRec_ext(data.rec_ext);
                bean.setRec_event(data.rec_event);
                bean.setRec_area(data.rec_area);
                bean.setRec_bkt(data.rec_bkt);
                listener.reportPingBack(bean);
            }
            // Event type 104 gets extra parameters: stype is "2" when all four recommendation
            // fields are non-empty, and "1" otherwise.
            if (data.clickEvent.eventType.equals(String.valueOf(104))) {
                String stype;
                if (!TextUtils.isEmpty(data.rec_area) && !TextUtils.isEmpty(data.rec_bkt)
                        && !TextUtils.isEmpty(data.rec_event) && !TextUtils.isEmpty(data.rec_source)) {
                    stype = "2";
                } else {
                    stype = "1";
                }
                if (bean != null) {
                    // s3 is the pinyin conversion of "DT", the app's retry count, a colon and the
                    // block name; for example, retry count 2 and block "x" give the conversion of
                    // "DT2:x".
                    data.clickEvent.eventParam.s3 = PinyinConverter.toPinyin("DT" + AppState.retryCount + ":" + bean.getBlock());
                }
                data.clickEvent.eventParam.stype = stype;
            }
            // Routing happens even when no listener is set.
            dispatchClickEvent(itemView, data.clickEvent);
        }
    }

    @Override
    public void onCardShown() {

    }

    /**
     * Builds the name at most once per bind, because bindCard resets it to null.
     */
    public void ensureCardName() {
        if (cardName != null) {
            return;
        }
        cardName = buildCardName(pageBody);
    }

    /**
     * Banner bodies get fixed names from the suffix of bodyType. Otherwise the first five
     * characters of the header title are converted to pinyin tokens and joined, so a
     * seven-character title keeps only its first five. "" is returned when there is no header
     * data.
     */
    public static String buildCardName(CHCardBean.PageBodyBean pageBody) {
        // 轮播（顶部banner)
        if (pageBody.cardBody != null && pageBody.cardBody.bodyType != null && pageBody.cardBody.bodyType.endsWith("10101")) {
            return "TopBanner";
        }
        if (pageBody.cardBody != null && pageBody.cardBody.bodyType != null && pageBody.cardBody.bodyType.endsWith("10103")) {
            return "ADBanner";
        }
        // 卡片标题前5个字转拼音
        if (pageBody.cardHead != null && pageBody.cardHead.headData != null ) {
            String cutCardName = pageBody.cardHead.headData.blockData.title;
            if (pageBody.cardHead.headData.blockData.title.length() > 5) {
                cutCardName = pageBody.cardHead.headData.blockData.title.substring(0, 5);
            }
            StringBuilder pingY = new StringBuilder();
            for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(cutCardName)) {
                pingY.append(token.target);
            }
            return pingY.toString();
        }
        return "";
    }

    /**
     * @param clickEventBean 分发点击事件
     */
    protected boolean dispatchClickEvent(View view, ClickEventBean clickEventBean) {
        // Without a view there is no Context to route with, so the click counts as not handled.
        if (view == null) {
            return false;
        }
        return ActionManager.getInstance().execRouter(view.getContext(), clickEventBean);
    }

}
