/*
 * Lets PayTypesView delegate rows: build one holder per pay type, then redraw it on selection
 * changes.
 */
package com.iqiyi.payment.paytype.view;

import android.content.Context;

import com.iqiyi.payment.paytype.models.PayType;

public interface IPayTypeItemViewAdapter<H extends PayTypesView.ItemHolder> {

    H onCreateViewHolder(Context context, PayType type, int position, PayTypesView parent);

    void onUpdateView(H holder, PayTypesView parent);

}
