/*
 * Shared click binding for footer variants: a tap routes the block's click event through the
 * action manager with the given callback, then reports the click with the variant's view type and
 * the event title.
 */
package com.iqiyi.acg.comichome.channel.adapter.footer;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.comichome.channel.adapter.pingback.CardClickReporter;
import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.card.action.ActionCallback;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public abstract class AbsFooterCard implements FooterCard {
    public void bindClick(View view, final CHCardBean.PageBodyBean.BlockDataBean blockDataBean, final int cardPos, final CardActionListener listener, final ActionCallback callback) {
        view.setOnClickListener(v -> {
            // Blocks without data or a click event do nothing and report nothing.
            if (blockDataBean == null || blockDataBean.clickEvent == null || v == null) {
                return;
            }
            ActionManager.getInstance().execRouter(v.getContext(), blockDataBean.clickEvent, callback);
            // The title falls back to "" when the event has no parameters or an empty title.
            String itemTitle = "";
            ClickEventBean.EventParamBean eventParam = blockDataBean.clickEvent.eventParam;
            if (eventParam != null && !TextUtils.isEmpty(eventParam.title)) {
                itemTitle = blockDataBean.clickEvent.eventParam.title;
            }
            if (listener != null) {
                // The view type is reported as a string, for example "30101" for the plain footer.
                CardClickReporter.getInstance().report(listener, blockDataBean.business, cardPos, getViewType() + "", itemTitle);
            }
        });
    }
}
