/*
 * Drives the auto-renew management screen as a RecyclerView whose row types are fixed once, in the
 * constructor, from the AutoRenewData it is given. Each position maps to a view type in
 * viewtypelist; onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * gives every holder its position and the shared data. All holders extend BaseViewHolder, which
 * keeps the RenewCallback and offers helpers that forward user actions to it or route them through
 * ActionRouter or the phone cashier. Holders copy the listener when created, so setOnCallback has
 * to come before rows are created.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.viewholder.AgreeViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewTabViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewTitleViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.AutoRenewViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.BlankViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.FootViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.ProductViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.PromiseViewHolder;
import com.iqiyi.vipcashier.autorenew.viewholder.UserInfoViewHolder;
import com.iqiyi.vipcashier.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class AutoRenewAdapter extends RecyclerView.Adapter<AutoRenewAdapter.BaseViewHolder> {
    /**
     * View-type ids stored in viewtypelist and returned by getItemViewType; each needs a matching
     * branch in onCreateViewHolder, or no holder is made for it.
     */
    private static final int AUTO_RENEW_ITEM = 1;
    private static final int PRODUCT_ITEM = 2;
    private static final int PROMISE_TIEM = 3;
    private static final int AGREE_ITEM = 4;
    private static final int BLANK_ITEM =5;
    private static final int USER_INFO = 6;
    private static final int AUTO_RENEW_TAB = 7;
    private static final int AUTO_RENEW_TITLE = 8;
    private static final int FOOT = 9;

    private Context mContext;
    private AutoRenewData autoRenewData;
    /**
     * One view type per row, in display order; its size is the item count.
     */
    private List<Integer> viewtypelist;
    private RenewCallback mListener;
    /**
     * hasTabList is set when there is more than one auto-renew VIP, and hasSingleTab when there
     * are none but product recommendations exist; both are decided only in the constructor.
     */
    private boolean hasTabList = false;
    private boolean hasSingleTab = false;

    public AutoRenewAdapter(Context context, AutoRenewData data) {
        this.mContext = context;
        this.autoRenewData = data;
        hasSingleTab = hasTabList = false;
        viewtypelist = new ArrayList<>();
        // Row order is user info, then either the tab bar plus one row per VIP, a title plus one
        // product row, or a blank row, then the optional promise and agreement rows, and always
        // the footer. Example: two VIPs, promises and both agreement locations give USER_INFO,
        // AUTO_RENEW_TAB, AUTO_RENEW_ITEM, AUTO_RENEW_ITEM, PROMISE_TIEM, AGREE_ITEM and FOOT,
        // which is seven rows.
        viewtypelist.add( USER_INFO);
        if (autoRenewData.autoRenewVipList != null && autoRenewData.autoRenewVipList.size() > 0) {
            // The tab row appears only for two or more VIPs; a single VIP gets just its item row.
            if (autoRenewData.autoRenewVipList.size() > 1) {
                hasTabList = true;
                viewtypelist.add(AUTO_RENEW_TAB);
            }
            for (int i = 0; i < autoRenewData.autoRenewVipList.size(); i++) {
                viewtypelist.add(AUTO_RENEW_ITEM);
            }
        } else if (autoRenewData.productRecommendInfoList !=null && autoRenewData.productRecommendInfoList.size() >0) {
            hasSingleTab = true;
            viewtypelist.add(AUTO_RENEW_TITLE);
            viewtypelist.add(PRODUCT_ITEM);
        }else {
            viewtypelist.add(BLANK_ITEM);
        }

        // This is only a null check, so an empty promise list still adds the row.
        if (autoRenewData.servicePromiseGroupLocationList != null) {
            viewtypelist.add(PROMISE_TIEM);
        }
        // The agreement row needs both locations; either one alone adds nothing.
        if (autoRenewData.autoRenewServiceAgreementLocation != null &&
                autoRenewData.helpAndFeedbackLocation != null) {
            viewtypelist.add(AGREE_ITEM);
        }
        viewtypelist.add(FOOT);
    }

    @Override
    public int getItemCount() {
        return viewtypelist != null ? viewtypelist.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewtypelist != null ? viewtypelist.get(position) : 0;
    }

    public boolean hasSingleTab() {
        return hasSingleTab;
    }

    public boolean hasTabList() {
        return hasTabList;
    }

    /**
     * Replaces only the data handed to holders; viewtypelist and the tab flags keep the layout
     * computed in the constructor, so the row count and types do not follow the new data.
     */
    public void setData(AutoRenewData data) {
        this.autoRenewData = data;
    }

    /**
     * Each holder copies the listener when it is created, so a listener set later reaches only
     * holders created after this call.
     */
    public void setOnCallback(RenewCallback listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Every holder gets the whole data object plus its position; reading the right part of the
        // data is up to each holder's bindData.
        holder.bindData(position, autoRenewData);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AUTO_RENEW_ITEM == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_list_unit, parent, false);
            return new AutoRenewViewHolder(view, mContext, mListener);
        } else if (PRODUCT_ITEM == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_product_list, parent, false);
            return new ProductViewHolder(view, mContext, mListener);
        } else if (PROMISE_TIEM == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_service_promise, parent, false);
            return new PromiseViewHolder(view, mContext, mListener);
        } else if (AGREE_ITEM == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_agreement, parent, false);
            return new AgreeViewHolder(view, mContext, mListener);
        } else if (BLANK_ITEM == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_data_null_style3_layout, parent, false);
            return new BlankViewHolder(view, mContext, mListener);
        }else if (USER_INFO == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_user, parent, false);
            return new UserInfoViewHolder(view, mContext, mListener);
        }else if (AUTO_RENEW_TITLE == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_title, parent, false);
            return new AutoRenewTitleViewHolder(view, mContext, mListener);
        }else if (AUTO_RENEW_TAB == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_tab_list, parent, false);
            return new AutoRenewTabViewHolder(view, mContext, mListener);
        }else if (FOOT == viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_auto_renew_foot, parent, false);
            return new FootViewHolder(view, mContext, mListener);
        }
        return null;
    }

    /**
     * Base for every row type here: it keeps the context and callback, and each notify helper does
     * nothing when no callback was set.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected Context context;
        protected RenewCallback callback;

        public BaseViewHolder(View itemView, Context context, RenewCallback callback) {
            super(itemView);
            this.context = context;
            this.callback = callback;
        }

        /**
         * Returns 2 for more than one VIP and 1 otherwise, including an empty list; vips must not
         * be null.
         */
        protected int getTabLayoutType(List<AutoRenewData.AutoRenewVip> vips) {
            int type = 1;
            if (vips.size() > 1) {
                type = 2;
            } else {
                type = 1;
            }
            return type;
        }

        protected void notifyVipSelected(AutoRenewData.AutoRenewVip vip) {
            if (this.callback != null) {
                this.callback.onVipSelected(vip);
            }
        }

        /**
         * Fills one promise row from a Location: a non-empty icon URL is set as the image view's
         * tag before ImageLoader.loadImage is called on that view.
         */
        protected void bindPromiseItem(View view, Location location) {
            ImageView icon = view.findViewById(R.id.promise_unit_img);
            TextView title = view.findViewById(R.id.promise_unit_title);
            TextView subTitle = view.findViewById(R.id.promise_unit_subtitle);

            if (!CommonUtils.isEmpty(location.icon)) {
                icon.setTag(location.icon);
                ImageLoader.loadImage(icon);
            }
            // Text is split at the first newline into title and subtitle, e.g. "A\nB" gives title
            // "A" and subtitle "B"; text without a newline leaves both views and their colours
            // untouched.
            if (!CommonUtils.isEmpty(location.text) && location.text.contains("\n")) {
                int index = location.text.indexOf("\n");
                title.setText(location.text.substring(0, index));
                subTitle.setText(location.text.substring(index+1));
                SkinUtils.setTextColor(title, 0xFF040F26, 0xFFDFE3EB);
                SkinUtils.setTextColor(subTitle, 0xFF8E949E, 0xFF696B71);
            }
            // Only rows with a URL get a click listener, which opens it through openUrl.
            if (!CommonUtils.isEmpty(location.url)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(location.url);
                    }
                });
            }
        }

        /**
         * Null or empty URLs are ignored; others go to ActionRouter with route code 6, using the
         * item view's context.
         */
        public void openUrl(String url) {
            if (!CommonUtils.isEmpty(url)) {
                ActionParams params = new ActionParams();
                params.url = url;
                ActionRouter.route(itemView.getContext(), 6, params);
            }
        }

        protected void notifyVipRenew(AutoRenewData.AutoRenewVip vip) {
            if (this.callback != null) {
                this.callback.onVipRenew(vip);
            }
        }

        protected void notifyPayAction(Context context, String cashierType, String amount, String autoRenew, boolean isFirstTime) {
            if (this.callback != null) {
                this.callback.onPayRequested(context, cashierType, amount, autoRenew, isFirstTime);
            }
        }

        protected void notifyIndexChanged(int pre, int index) {
            if (this.callback != null) {
                this.callback.onIndexChanged(pre, index);
            }
        }

        /**
         * 处理业务类型的行为
         */
        protected void handleAction(String acType, String acUrl, String amount, String vipPayAutoRenew,
                                    String vipCashierType, String outVipPayVipType, String outerVipPayPackage,
                                    String outerVipPayFunctionKey, String fc, String fv) {
            // acType picks the action: "1" opens acUrl through openUrl, "2" starts the phone
            // cashier with vipCashierType, fc, fv, amount and vipPayAutoRenew and isAppoint fixed
            // at "1", and "3" and "4" route acUrl through ActionRouter with codes 4 and 10; any
            // other value does nothing.
            if ("1".equals(acType)) {
                openUrl(acUrl);
            } else if ("2".equals(acType)) {
                if (this.callback != null) {
                    // onPayPrepare fires before the cashier starts; with no callback set, the
                    // payment still starts.
                    this.callback.onPayPrepare();
                }
                PayConfiguration configuration = new PayConfiguration.Builder()
                        .setVipCashierType(vipCashierType)
                        .setFc(fc)
                        .setFv(fv)
                        .setAmount(amount)
                        .setVipPayAutoRenew(vipPayAutoRenew)
                        .setIsAppoint("1")
                        .build();
                // Uses the context given at construction, while openUrl uses the item view's
                // context.
                CashierNavigator.startPhonePay(context, configuration);
            } else if ("3".equals(acType)) {
                ActionParams params = new ActionParams();
                params.url = acUrl;
                ActionRouter.route(context, 4, params);
            } else if ("4".equals(acType)) {
                ActionParams params = new ActionParams();
                params.url = acUrl;
                ActionRouter.route(context, 10, params);
            }
        }

        /**
         * 绑定UI
         */
        protected void bindData(int position, AutoRenewData autoRenewData) {

        }
    }

    /**
     * Events raised by the rows through the BaseViewHolder notify helpers, and onPayPrepare
     * through handleAction.
     */
    public interface RenewCallback {
        void onPayPrepare();

        void onVipSelected(AutoRenewData.AutoRenewVip vip);

        void onVipRenew(AutoRenewData.AutoRenewVip vip);

        void onIndexChanged(int prevIndex, int index);

        /**
         * 调用支付
         *
         * @param isFirstTime    是否是第一次点击
         */
        void onPayRequested(Context context, String vipCashierType, String amount, String autoRenew, boolean isFirstTime);
    }
}
