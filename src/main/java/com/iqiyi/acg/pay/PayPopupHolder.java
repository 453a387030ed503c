/*
 * Wraps a popup view and looks up its open button once, so callers can attach a click listener and
 * show or hide the whole popup through the root view.
 */
package com.iqiyi.acg.pay;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public class PayPopupHolder {

    private View root;
    private View openFunButton;

    /**
     * The view must contain R.id.im_open_fun, or setOpenFunClickListener fails on a null button.
     */
    public PayPopupHolder(View view) {
        root = view;
        TextView tvVipPopGroup1 = (TextView) root.findViewById(R.id.tv_vip_pop_group1);
        openFunButton = root.findViewById(R.id.im_open_fun);
        AcgTagView tagBuyChapter = (AcgTagView) root.findViewById(R.id.tag_buy_chapter);
    }

    public void setOpenFunClickListener(View.OnClickListener fun) {
        openFunButton.setOnClickListener(fun);
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

}
