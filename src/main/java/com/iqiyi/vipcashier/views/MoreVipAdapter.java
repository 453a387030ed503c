/*
 * Feeds a RecyclerView with one user header followed by one card for each entry in
 * MoreVipData.vipTypeInfoList. Position 0 uses view type 1 and a MoreUserView bound to the whole
 * data object. Every later position uses type 2 and is bound to the list entry one index earlier.
 * Each holder's bind casts the Object it receives to the type its position implies. Depending on
 * the entry's type, a card tap either goes back through VipSelectCallback or opens a web page or
 * routed address.
 */
package com.iqiyi.vipcashier.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.registered.MarchRouter;
import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.view.ShapeDrawableBuilder;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.pingback.CashierPingback;

import java.util.List;

public class MoreVipAdapter extends RecyclerView.Adapter<MoreVipAdapter.VipViewHolder> {

    private VipSelectCallback callback;

    public interface VipSelectCallback {
        void onVipSelected(String vipType, String pid, String serviceCode);
    }

    /**
     * Used for inflation and also cast to Activity for the login helpers, so it must be an
     * Activity whenever the header buttons can be tapped.
     */
    private Context context;

    public MoreVipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Counts one extra slot for the header; e.g. three entries give four items, while missing
        // data gives none, not even the header.
        return vipData != null && vipData.vipTypeInfoList != null ? vipData.vipTypeInfoList.size() + 1 : 0;
    }

    public void setSelectCallback(VipSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new UserViewHolder(new MoreUserView(context)) : new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.p_vip_more_card, parent, false));
    }

    /**
     * Assigned without notifying the adapter, so the caller has to trigger a refresh after
     * setVipData.
     */
    private MoreVipData vipData;

    public void setVipData(MoreVipData vipData) {
        this.vipData = vipData;
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {

        if(position == 0){
            holder.bind(context, position, vipData);
        }else{
            // Skips the header: position 2 reads entry 1.
            MoreVipData.VipTypeInfo info = vipData.vipTypeInfoList.get(position - 1);
            holder.bind(context, position, info);
        }
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload rebinds only the header, refreshing it without rebinding the cards;
        // payloads on card positions are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if(position == 0){
                holder.bind(context, position, vipData);
            }
        }
    }

    static class VipViewHolder extends RecyclerView.ViewHolder {

        VipViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; each subclass casts data to the type its position implies.
         */
        void bind(Context context, int position, Object data) {
        }
    }

    private class UserViewHolder extends VipViewHolder {
        public MoreUserView userView;

        UserViewHolder(View itemView) {
            // The item view is always a new MoreUserView from onCreateViewHolder, so initView runs
            // once per holder.
            super(itemView);
            userView = (MoreUserView) itemView;
            if (userView != null) {
                userView.initView();
            }
        }

        @Override
        void bind(Context context, int position, Object data) {
            if (data != null) {
                MoreVipData vipData = (MoreVipData) data;
                userView.updateView(vipData.openedVipTypeCount, vipData.superList);

                // Set after updateView; the header's listeners read the callback only when
                // clicked, so this order still works.
                userView.setOnMoreUserCallback(new MoreUserView.MoreUserCallback() {
                    @Override
                    public void onLoginClick() {
                        LoginPageHelper.openLoginPageAuto((Activity) MoreVipAdapter.this.context);
                    }

                    @Override
                    public void onRegisterClick() {
                        LoginPageHelper.openBindPage((Activity) MoreVipAdapter.this.context);
                    }

                    @Override
                    public void onChange() {
                        LoginPageHelper.openVipPage((Activity) MoreVipAdapter.this.context);
                    }
                });
            }
        }
    }

    private class CardViewHolder extends VipViewHolder {
        public RelativeLayout cardBackground;
        public ImageView cardImage;
        public TextView titleView;
        public TextView subtitleView;
        public TextView buttonView;

        CardViewHolder(View itemView) {
            super(itemView);
            cardBackground = (RelativeLayout) itemView.findViewById(R.id.backGround);
            cardImage = (ImageView) itemView.findViewById(R.id.cardImg);
            titleView = (TextView) itemView.findViewById(R.id.cardTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.cardSubTitle);
            buttonView = (TextView) itemView.findViewById(R.id.cardButton);

            // The dp values are converted once per holder. The button height is 30dp plus twice
            // the 4dp dash width, 38dp in all, and the horizontal padding is 12dp plus 4dp, 16dp
            // per side.
            int strokeWidth = StringUtils2.dp2px(context, 2f);
            int strokeDashWidth = StringUtils2.dp2px(context, 4f);
            int paddingHorizontal = StringUtils2.dp2px(context, 12f);

            int paddingVertical = StringUtils2.dp2px(context, 8f);
            int buttonHeight = StringUtils2.dp2px(context, 30f);
            int corner = StringUtils2.dp2px(context, 3f);

            buttonView.getLayoutParams().height = buttonHeight + strokeDashWidth * 2;
            buttonView.setPadding(paddingHorizontal + strokeDashWidth,
                    paddingVertical,
                    paddingHorizontal + strokeDashWidth,
                    paddingVertical);

            // The builder is itself the drawable used as the background: a gradient fill with 3dp
            // corners and a dashed stroke, configured before build.
            ShapeDrawableBuilder drawableBuilder = new ShapeDrawableBuilder();
            drawableBuilder.setGradient(Color.parseColor("#fff0d19e"),
                    Color.parseColor("#ffdcbb88"),
                    corner);

            drawableBuilder.setStroke(Color.parseColor("#66c2c2c2"), strokeWidth, strokeDashWidth);
            drawableBuilder.build();
            ViewCompat.setBackground(buttonView, drawableBuilder);
            buttonView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        void bind(final Context context, int position, Object data) {

            if (data != null) {
                final MoreVipData.VipTypeInfo vipInfo = (MoreVipData.VipTypeInfo) data;

                cardImage.setTag(vipInfo.icon);
                ImageLoaderManager.load(cardImage);

                titleView.setText(vipInfo.name);

                // Turns each literal backslash-n pair in the entry text into a real line break.
                String text = vipInfo.text.replace("\\n", "\n");
                subtitleView.setText(text);

                buttonView.setText(context.getString(R.string.p_vip_autorenew_panel_btn3));

                cardBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Type "1" reports vipType, pid and serviceCode to the callback. Type "2"
                        // opens the entry's url in a web view with the name as the source. Type
                        // "3" passes the url to MarchRouter. Any other type does nothing. Only
                        // types "2" and "3" send a pingback.
                        if ("1".equals(vipInfo.type)) {
                            callback.onVipSelected(vipInfo.vipType, vipInfo.pid, vipInfo.serviceCode);
                        } else if ("2".equals(vipInfo.type)) {
                            PayConfig.Builder builder = new PayConfig.Builder();
                            builder.setFromPage(vipInfo.url);
                            builder.setSource(vipInfo.name);
                            PayConfig config = builder.build();

                            BaseInfoUtils.toWebview(context, config);
                            CashierPingback.sendMoreCasherPingback("", "", "");
                        } else if ("3".equals(vipInfo.type)) {
                            MarchRouter.getInstance().handleRegisterUrl(context, vipInfo.url);
                            CashierPingback.sendMoreCasherPingback("", "", "");
                        }

                    }
                });

            }
        }
    }
}
