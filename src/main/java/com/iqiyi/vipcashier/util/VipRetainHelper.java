/*
 * Caches retention-offer data for each VIP type and later builds a dialog from it that cannot be
 * cancelled. loadRetainData sends an asynchronous request and stores the response only when its
 * code is "A00000". showRetainDialog reads that cache, walks the nested page, content, section,
 * block and buttons objects, and calls callback.onDoBack instead of showing anything when a link
 * is missing. Each dialog button removes the cached entry, so a type's offer is shown once for
 * each completed load. loadRetainData must finish before showRetainDialog is called, or the caller
 * just gets onDoBack.
 */
package com.iqiyi.vipcashier.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.user.LoginHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.utils.ColorUtil;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.RetainData;
import com.iqiyi.vipcashier.model.RetainData.RetainBlock;
import com.iqiyi.vipcashier.model.RetainData.RetainButtons;
import com.iqiyi.vipcashier.model.RetainData.RetainContent;
import com.iqiyi.vipcashier.model.RetainData.RetainPage;
import com.iqiyi.vipcashier.model.RetainData.RetainSection;
import com.iqiyi.vipcashier.pingback.CashierStats;
import com.iqiyi.vipcashier.request.VipRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class VipRetainHelper {
    /**
     * Keyed by VIP type. Entries are added only by a successful response in loadRetainData and
     * removed when either dialog button is clicked.
     */
    private Map<String, RetainData> retainDataCache = new HashMap<>();

    // 拉取挽留弹窗数据并按会员类型缓存
    public void loadRetainData(String vipType) {
        if (retainDataCache == null) {
            retainDataCache = new HashMap<>();
        }
        // A type that is already cached is not requested again, so its data stays until a dialog
        // button removes it. An empty type sends no request.
        if (retainDataCache.containsKey(vipType) || StringUtils2.isEmpty(vipType)) {
            return;
        }

        // Failures are ignored in onErrorResponse, so the cache stays without an entry and a later
        // showRetainDialog falls back to onDoBack.
        VipRequestBuilder.buildRetainRequest(vipType).sendRequest(new INetworkCallback<RetainData>() {
            @Override
            public void onResponse(RetainData data) {
                if (data != null && "A00000".equals(data.code)) {
                    // Replaces any entry that another response stored for the same type while this
                    // request was in flight.
                    retainDataCache.remove(vipType);
                    retainDataCache.put(vipType, data);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
            }
        });
    }

    // cashier 挽留优惠弹窗逻辑
    public void showRetainDialog(final Activity activity, final String vipType, String blockSuffix, final String pageCode, final RetainCallback callback) {
        // The layout is inflated before the data checks, so on every fallback path it is simply
        // discarded.
        View dialogContentView = View.inflate(activity, R.layout.p_vip_retain_dialog, null);

        final RetainData data;
        // No entry means the load has not finished, failed, returned another code, or was already
        // consumed by a button click. In each case the caller goes straight to onDoBack.
        if (retainDataCache != null && retainDataCache.containsKey(vipType)) {
            data = retainDataCache.get(vipType);
        } else {
            callback.onDoBack();
            return;
        }

        if (data == null) {
            callback.onDoBack();
            return;
        }

        // Every null link in the page, content, section, block and buttons chain ends the same
        // way: onDoBack and no dialog.
        RetainPage mData = data.mData;
        if (mData == null) {
            callback.onDoBack();
            return;
        }

        RetainContent content = mData.content;
        if (content == null) {
            callback.onDoBack();
            return;
        }

        RetainSection section = content.section;
        if (section == null) {
            callback.onDoBack();
            return;
        }

        RetainBlock block = section.block;
        if (block == null) {
            callback.onDoBack();
            return;
        }

        final RetainButtons contentBtn = block.buttons;
        if (contentBtn == null) {
            callback.onDoBack();
            return;
        }

        ImageView xiaoluIcon = dialogContentView.findViewById(R.id.xiaolu_icon);
        // Without an icon url, the layout's own image is left as it is.
        if (xiaoluIcon != null && !StringUtils2.isEmpty(contentBtn.iconUrl)) {
            xiaoluIcon.setTag(contentBtn.iconUrl);
            ImageLoader.loadImage(xiaoluIcon);
        }

        final String confirmAction = contentBtn.confirmAction;
        // Stats keys are joined from the page code, section code and block sort. For example, page
        // "p1", section "s2" and sort 3 give "p1_s2_3_block" and "p1_s2_3_rseat".
        final String clickBlock = mData.code + "_" + section.code + "_" + block.sort + "_" + "block";
        final String clickRseat = mData.code + "_" + section.code + "_" + block.sort + "_" + "rseat";

        final PayDialog dialog = PayDialog.newInstance(activity, dialogContentView);

        TextView okBtnView = dialogContentView.findViewById(R.id.ok_button);
        if (okBtnView != null) {
            okBtnView.setText(contentBtn.confirmText);
            okBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses, sends stats, and starts login when the user is not logged
                    // in. onConfirm is then called right away with confirmAction, without waiting
                    // for a login result.
                    dialog.dismiss();
                    CashierStats.sendRetainConfirmClick(vipType, confirmAction, clickBlock, clickRseat);

                    if (!UserInfoHelper.isLogin()) {
                        LoginHelper.toLogin(activity);
                    }
                    // Consuming the entry keeps the offer from showing again until loadRetainData
                    // fetches it anew.
                    if (retainDataCache != null) {
                        retainDataCache.remove(vipType);
                    }
                    callback.onConfirm(confirmAction);
                }
            });
        }

        TextView noBtnView = dialogContentView.findViewById(R.id.no_button);
        if (noBtnView != null) {
            noBtnView.setText(contentBtn.cancelText);
            noBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also consumes the cached entry before letting the caller continue
                    // with its back action.
                    dialog.dismiss();
                    if (retainDataCache != null) {
                        retainDataCache.remove(vipType);
                    }
                    callback.onDoBack();
                }
            });
        }

        // Title, body and footnote follow one rule: each is shown with its text and optional color
        // only when its text is non-empty, and is otherwise GONE.
        TextView title = dialogContentView.findViewById(R.id.content_title1);
        if (title != null) {
            if (!StringUtils2.isEmpty(contentBtn.title)) {
                title.setText(contentBtn.title);
                int header_fontColor = ColorUtil.parseColor(contentBtn.titleColor);
                // A color is applied unless parseColor returns -1 (empty or unparsable); then the
                // layout's default color stays.
                if (header_fontColor != -1) {
                    title.setTextColor(header_fontColor);
                }
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
        }

        TextView contentView = dialogContentView.findViewById(R.id.content_title2);
        if (contentView != null) {
            if (!StringUtils2.isEmpty(contentBtn.body)) {
                contentView.setText(contentBtn.body);
                int body_fontColor = ColorUtil.parseColor(contentBtn.bodyColor);
                if (body_fontColor != -1) {
                    contentView.setTextColor(body_fontColor);
                }
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        TextView subContent = dialogContentView.findViewById(R.id.content_title3);
        if (subContent != null) {
            if (!StringUtils2.isEmpty(contentBtn.footnote)) {
                subContent.setText(contentBtn.footnote);
                int footnote_fontColor = ColorUtil.parseColor(contentBtn.footnoteColor);
                if (footnote_fontColor != -1) {
                    subContent.setTextColor(footnote_fontColor);
                }
                subContent.setVisibility(View.VISIBLE);
            } else {
                subContent.setVisibility(View.GONE);
            }
        }
        // The show event is sent before display. With cancel turned off, the two button handlers
        // are the paths in this code that dismiss the dialog and call back.
        CashierStats.sendRetainDialogShow(vipType, pageCode, clickBlock);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * onConfirm receives the confirmAction from the cached data. onDoBack serves both the cases
     * where no dialog could be built and a click on the cancel button.
     */
    public interface RetainCallback {
        void onConfirm(String confirmAction);

        void onDoBack();
    }
}
