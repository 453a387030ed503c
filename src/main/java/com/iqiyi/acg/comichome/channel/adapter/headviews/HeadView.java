/*
 * Contract for card head renderers: each reports the head type it serves and builds a view from
 * head data.
 */
package com.iqiyi.acg.comichome.channel.adapter.headviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.model.CHCardBean;

public interface HeadView {

    int getType();

    View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headModel);
}
