/*
 * Reports a card click at a position; the event bean may be null.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import javax.annotation.Nullable;

public interface OnCardClickListener {
    void onCardClick(@Nullable ClickEventBean clickEventBean, int position);
}
