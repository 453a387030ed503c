/*
 * Shows a RecyclerView list whose first row is a VipUserView bound to the whole MoreVipData,
 * followed by one card row per entry of vipTypeInfoList. Positions are offset by one, so row n (n
 * ≥ 1) shows list entry n − 1, and getItemCount reports zero until both the data and its list are
 * non-null. setData only stores its arguments; the list redraws only after the adapter is
 * notified. Card taps route by the entry's type string and record a statistic against
 * dataParams.rpage. For one type, a tap also calls the registered OnMoreVipCallback.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.pingback.StatisticsSender;
import com.iqiyi.vipcashier.views.VipUserView;

import java.util.ArrayList;
import java.util.List;

public class MoreVipAdapter extends RecyclerView.Adapter<MoreVipAdapter.BaseViewHolder> {

    /**
     * Position 0 always maps to USER_VIEWTYPE and every other position to CARD_VIEWTYPE, as
     * getItemViewType shows.
     */
    private static final int USER_VIEWTYPE = 1;
    private static final int CARD_VIEWTYPE = 2;

    /**
     * Read by the inner holders as well as here: for inflating, string lookups and dp conversion.
     */
    private Context mActivity;
    private MoreVipData data;
    private DataParams dataParams;
    /**
     * Called only from a card whose type is "3", after its route has started and its statistic has
     * been sent.
     */
    private OnMoreVipCallback mMoreVipCallback;

    public MoreVipAdapter(Context mActivity) {
        this.mActivity = mActivity;
    }

    public interface OnMoreVipCallback {
        void onFinish();
    }

    @Override
    public int getItemCount() {
        // The extra one is the header user row; for example, 3 entries give 4 rows. A null data
        // object or null list gives zero rows, so the header is hidden too.
        if (data != null && data.vipTypeInfoList != null) {
            return data.vipTypeInfoList.size() + 1;
        }
        return 0;
    }

    /**
     * Sends no change notification, so an already attached list keeps its old rows until the
     * adapter is notified.
     */
    public void setData(MoreVipData data, DataParams dataParams) {
        this.data = data;
        this.dataParams = dataParams;
    }

    public void setIOnMoreVipCallback(OnMoreVipCallback callback) {
        mMoreVipCallback = callback;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only USER_VIEWTYPE gets the user view; any other view type falls through to an inflated
        // card.
        if (viewType == USER_VIEWTYPE) {
            return new VipUserViewHolder(new VipUserView(mActivity));
        }
        return new CardViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.p_vip_more_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The header gets the whole data object, and cards get entry position − 1; for example,
        // position 2 binds vipTypeInfoList index 1.
        if (position == 0) {
            holder.bind(mActivity, position, data);
        } else {
            MoreVipData.VipTypeInfo info = data.vipTypeInfoList.get(position - 1);
            holder.bind(mActivity, position, info);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. With any payload, only the header rebinds, and
        // card rows keep their current content.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position == 0) {
                holder.bind(mActivity, position, data);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return USER_VIEWTYPE;
        }
        return CARD_VIEWTYPE;
    }

    /**
     * bind does nothing here; each subclass casts the Object to the type that onBindViewHolder
     * passes for its position.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, Object info) {

        }
    }

    /**
     * Non-static so that it can read the adapter's mActivity, dataParams and mMoreVipCallback.
     */
    private class CardViewHolder extends BaseViewHolder {
        public RelativeLayout backGround;
        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardButton;
        public TextView cardSubTitle;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            backGround = itemView.findViewById(R.id.backGround);
            cardImage = itemView.findViewById(R.id.cardImg);
            cardTitle = itemView.findViewById(R.id.cardTitle);
            cardSubTitle = itemView.findViewById(R.id.cardSubTitle);

            cardButton = itemView.findViewById(R.id.cardButton);
            // Button text colour and gradient, with 3dp on each radius argument, do not depend on
            // the item, so they are set once when the holder is created.
            cardButton.setTextColor(ThemeManager.getInstance().getColor("more_vip_buy_btn_text_color"));
            BackgroundUtils.setGradientRoundBackground(cardButton, ThemeManager.getInstance().getColor("more_vip_buy_btn_left_gradient_bg_color"),
                    ThemeManager.getInstance().getColor("more_vip_buy_btn_right_gradient_bg_color"),
                    CommonUtils.dp2px(mActivity, 3), CommonUtils.dp2px(mActivity, 3),
                    CommonUtils.dp2px(mActivity, 3), CommonUtils.dp2px(mActivity, 3));
        }

        @Override
        void bind(Context context, int position, Object info) {
            MoreVipData.VipTypeInfo vipTypeInfo = (MoreVipData.VipTypeInfo) info;
            if (vipTypeInfo != null) {
                // The icon URL is placed in the view's tag, and loadImage is then given only the
                // view.
                cardImage.setTag(vipTypeInfo.icon);
                ImageLoader.loadImage(cardImage);
                cardTitle.setText(vipTypeInfo.name);
                cardTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color1"));
                // Turns each literal backslash-n pair in the text into a real line break; for
                // example, the six characters a, \, n, b are shown as "a" and "b" on two lines.
                String text = vipTypeInfo.text.replace("\\n", "\n");
                cardSubTitle.setText(text);
                cardSubTitle.setTextColor(ThemeManager.getInstance().getColor("vip_base_text_color2"));
                cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn3));
                ViewStyleUtils.setRoundBackground(backGround, ThemeManager.getInstance().getColor("more_vip_bg_color"), 1, 1, 1, 1);
                // A new listener is set on every bind, so a recycled holder acts on the entry it
                // now shows.
                backGround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "2" starts route 6 with the URL and keeps the page open; type "3"
                        // starts route 4 and then calls onFinish; any other type does nothing on
                        // tap.
                        if ("2".equals(vipTypeInfo.type)) {
                            ActionParams params = new ActionParams();
                            params.url = vipTypeInfo.url;
                            ActionRouter.start(context, 6, params);
                            StatisticsSender.send(dataParams.rpage);
                        } else if ("3".equals(vipTypeInfo.type)) {
                            ActionParams params = new ActionParams();
                            params.url = vipTypeInfo.url;
                            ActionRouter.start(context, 4, params);
                            StatisticsSender.send(dataParams.rpage);
                            mMoreVipCallback.onFinish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Header row holder; the item view itself is the VipUserView, so the cast in the constructor
     * always holds.
     */
    private class VipUserViewHolder extends BaseViewHolder {
        public VipUserView userView;

        VipUserViewHolder(@NonNull View itemView) {
            super(itemView);
            userView = (VipUserView) itemView;
        }

        @Override
        void bind(Context context, int position, Object info) {
            MoreVipData data = (MoreVipData) info;
            if (data != null) {
                // the superscripts' pictures, as the user view shows them
                List<String> icons = new ArrayList<>();
                // A null superList leaves the icon list empty rather than skipping setIconList.
                if (data.superList != null) {
                    for (MoreVipData.SuperScripts superScript : data.superList) {
                        icons.add(superScript.icon);
                    }
                }
                userView.setIconList(icons);
                // Compared as a string: only exactly "0" picks the second message, while any other
                // value, including null, is formatted into p_pay_myviplist.
                if (!"0".equals(data.openedVipTypeCount)) {
                    userView.setDeadlineTitle(context.getString(R.string.p_pay_myviplist, data.openedVipTypeCount));
                } else {
                    userView.setDeadlineTitle(context.getString(R.string.p_vip_userinfo_logouttrips_4));
                }

                // Uses the adapter's mActivity, the same object that onBindViewHolder passes in as
                // context.
                userView.setBtnTitle(mActivity.getString(R.string.p_vip_item_login_btn),
                        mActivity.getString(R.string.p_vip_item_login_register), "");
                userView.setInvalideTitle("");

                // Passes "true" whenever superList is non-null, even if it is empty, and "false"
                // only when it is null. refresh runs after every setter.
                userView.setData(mActivity, data.superList != null ? "true" : "false", "", "", "", dataParams);
                userView.refresh();
            }
        }
    }
}
