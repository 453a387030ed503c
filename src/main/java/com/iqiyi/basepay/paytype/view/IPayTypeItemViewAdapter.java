/*
 * Lets PayTypesView build one holder per PayType and redraw it whenever its selected state
 * changes.
 */
package com.iqiyi.basepay.paytype.view;

import android.content.Context;

import com.iqiyi.basepay.paytype.models.PayType;

/**
 * IPayTypeItemViewAdapter：数据转化成UI视图
 */
public interface IPayTypeItemViewAdapter<T extends PayTypesView.PayMethodViewHolder> {
    T onCreateViewHolder(Context context, PayType payType, int position, PayTypesView parent);

    void onUpdateView(T holder, PayTypesView parent);
}
