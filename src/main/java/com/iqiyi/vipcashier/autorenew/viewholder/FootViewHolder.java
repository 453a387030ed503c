/*
 * Shows the bottom logo of the auto-renew management list: each bind reads the bottom-logo
 * location from the data and hands both its icon and darkIcon to SkinUtils for the footer image
 * view, which is looked up once in the constructor.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;

public class FootViewHolder extends AutoRenewAdapter.BaseViewHolder {

    private ImageView footerIcon;

    public FootViewHolder(View rootView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(rootView, context, callback);
        footerIcon = rootView.findViewById(R.id.footer);
    }

    @Override
    public void bindData(int pos, AutoRenewData bean) {
        Location location = bean.managementPageBottomLogoLocation;
        // With no location the footer image is left as it was.
        if (location != null) {
            SkinUtils.setImageUrl(footerIcon, location.icon, location.darkIcon);
        }
    }
}
