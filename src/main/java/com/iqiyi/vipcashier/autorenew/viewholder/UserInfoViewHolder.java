/*
 * Binds the user header: SkinUtils colours for the background and text, an avatar loaded
 * asynchronously and cut to a circle, the nickname, an optional phone line, and an open button
 * shown only when the page has nothing to manage or recommend. The user details come from
 * UserInfoHelper rather than from the bound data; the data only decides whether the button is
 * shown.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class UserInfoViewHolder extends AutoRenewAdapter.BaseViewHolder {

    private TextView nameView;
    private TextView statusView;
    private ImageView iconView;
    private TextView openButton;

    public UserInfoViewHolder(View rootView, Context context, AutoRenewAdapter.RenewCallback callback) {
        super(rootView, context, callback);
        iconView = (ImageView) rootView.findViewById(R.id.userIcon);
        nameView = (TextView) rootView.findViewById(R.id.userName);
        statusView = (TextView) rootView.findViewById(R.id.userStatus);
        openButton = rootView.findViewById(R.id.openButton);
    }

    @Override
    public void bindData(int pos, AutoRenewData bean) {
        SkinUtils.setBackgroundColor(itemView, 0xff3d3d40, 0xff191c21);

        SkinUtils.setTextColor(nameView, 0xffffffff, 0xffdfe3e8);

        SkinUtils.setTextColor(statusView, 0xff8e949e, 0xff696b71);

        if (!CommonUtils.isEmpty(UserInfoHelper.getUserAvatar())) {
            // The avatar arrives in a callback; a failed load or a null bitmap leaves the icon
            // unchanged.
            ImageLoaderManager.loadUrl(context, UserInfoHelper.getUserAvatar(), new AbstractImageLoader.ImageLoadListener() {
                @Override
                public void onSuccessResponse(Bitmap t, String url) {
                    if (t != null) {
                        Bitmap bitmapCircle = CommonUtils.toCircleBitmap(t);
                        iconView.setImageBitmap(bitmapCircle);
                    }
                }

                @Override
                public void onErrorResponse(int errCode) {
                }
            });
        }
        nameView.setText(UserInfoHelper.getUserNickname());
        // With no phone the status line is set to GONE, so it takes up no space; otherwise the
        // number is formatted into the p_ar_phone string.
        if (!CommonUtils.isEmpty(UserInfoHelper.getPhone())) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(context.getString(R.string.p_ar_phone, UserInfoHelper.getPhone()));
        } else {
            statusView.setVisibility(View.GONE);
        }

        // The button is hidden for a null bean or when either the auto-renew list or the
        // recommended product list has entries; it appears only when both are null or empty.
        if (bean == null ||
                ((bean.autoRenewVipList != null && bean.autoRenewVipList.size() > 0) ||
                (bean.productRecommendInfoList != null && bean.productRecommendInfoList.size() > 0))) {
            openButton.setVisibility(View.GONE);
        } else {
            openButton.setVisibility(View.VISIBLE);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "2" and "vip" in the first and fifth places, where product cards pass
                    // their tag and vipType, and leaves every other field empty.
                    handleAction("2","","","","vip","","","","","");
                }
            });
            SkinUtils.setGradientBackground(openButton, 0xfff8e0c1, 0xffe6b773, 0xfff3cf9d, 0xffcd9e5a, 3);
        }
    }
}
