/*
 * Lets PayTypesView create a row holder once per channel, then bind it right after and again
 * whenever the selection changes.
 */
package com.iqiyi.paywidget.paytype.view;

import android.content.Context;

import com.iqiyi.paywidget.paytype.models.PayType;

public interface PayTypeItemAdapter<T extends PayTypesView.PayTypeItem> {

    T createViewHolder(Context context, PayType payType, int index, PayTypesView container);

    void bindViewHolder(T item, PayTypesView container);
}
