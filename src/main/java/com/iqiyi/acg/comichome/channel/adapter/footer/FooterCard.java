/*
 * Contract for footer variants: createView builds the footer view for a bottom bean, and
 * getViewType gives the key that the registry matches against the bean's bottomType.
 */
package com.iqiyi.acg.comichome.channel.adapter.footer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.channel.adapter.body.CardActionListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.card.action.ActionCallback;

/**
 * 卡片底部背景
 */
public interface FooterCard {
    View createView(Context context, ViewGroup group, CHCardBean.PageBodyBean.CardBottomBean bottomBean, int cardPos, CardActionListener listener, ActionCallback callback);

    int getViewType();
}
