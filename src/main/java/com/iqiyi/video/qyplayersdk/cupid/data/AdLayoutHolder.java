/*
 * Offers a constructor that takes a layout type code, an Android View and
 * RelativeLayout.LayoutParams.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import android.view.View;
import android.widget.RelativeLayout;

public class AdLayoutHolder {

    public AdLayoutHolder(int type, View view, RelativeLayout.LayoutParams params) {
    }

}
