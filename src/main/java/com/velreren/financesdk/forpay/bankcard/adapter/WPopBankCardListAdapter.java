/*
 * Backs the RecyclerView of a bank card picker. setData supplies a card list model, and each row's
 * view type comes from its card_type: types -1 and 1 give card rows, and type 0 gives the add-card
 * row. The caller must call setSource, and optionally setBizType and setExtraInfo, before rows are
 * created, because the add-card holder reads source in its constructor and the click handlers use
 * it. Choosing a card writes its card_id into the shared model, serializes the whole model with
 * Gson into the "cards" extra, sets an activity result code chosen by source and leaves via
 * onBackPressed. updateSelection marks the current card from the model's cardId, or the first row
 * when none is set.
 */
package com.velreren.financesdk.forpay.bankcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pingback.PingbackEvent;
import com.velreren.financesdk.forpay.pingback.PingbackSender;
import com.velreren.financesdk.forpay.pingback.PingbackTracker;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.tools.CardPayHelper;

import java.util.ArrayList;

public class WPopBankCardListAdapter extends RecyclerView.Adapter<WPopBankCardListAdapter.BaseViewHolder> {

    private LayoutInflater inflater;
    /**
     * Kept whole so clicks can serialize it and so rows can read cardId and creditCards; cardList
     * is its cards field.
     */
    private WBankCardListModel cardListModel;
    private ArrayList<WBankCardModel> cardList;
    /**
     * Used as the Context for inflating and binding, as the launcher for adding a card, and as the
     * target of setResult and onBackPressed.
     */
    private WPopBankCardListActivity activity;
    /**
     * Chooses the add-card text, whether plain card rows are clickable and which result code is
     * set; null until setSource is called.
     */
    private String source;
    /**
     * Passed unchanged to CardPayHelper.openAddCard; keeps its initial value unless setBizType is
     * called.
     */
    private String bizType = "1";
    /**
     * Also passed unchanged to CardPayHelper.openAddCard.
     */
    private String extraInfo = "";

    public WPopBankCardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * cardListModel must be non-null. This does not call notifyDataSetChanged, so a caller
     * replacing data on a visible list has to trigger the refresh itself.
     */
    public void setData(WBankCardListModel cardListModel) {
        this.cardListModel = cardListModel;
        this.cardList = cardListModel.cards;
    }

    /**
     * Returns null instead of throwing for a position outside the list, and getItemViewType treats
     * that as type 0.
     */
    private WBankCardModel getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return cardList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A model whose cards is null gives an empty list rather than a crash, so no row is ever
        // bound before data exists.
        return cardList == null ? 0 : cardList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item skips both checks and falls through to 0.
        WBankCardModel item = getItem(position);
        if (item != null) {
            if (item.card_type.equals("")) {
                return -1;
            } else if (item.card_type.equals("")) {
                return 1;
            }
        }
        return 0;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type maps to one holder: -1 a plain card row, 0 the add-card row, 1 a bound card
        // row. getItemViewType returns nothing else, so the default is reached only on an
        // unexpected type.
        switch (viewType) {
            case -1:
                return new BankCardViewHolder(inflater, parent);
            case 0:
                return new AddCardViewHolder(inflater, parent);
            case 1:
                return new BindedCardViewHolder(inflater, parent);
            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Passes the activity as the Context. The item is null only for a position the adapter
        // does not hold.
        holder.bind(activity, position, getItem(position));
    }


    private class AddCardViewHolder extends BaseViewHolder {

        private RelativeLayout addCardLayout;
        private TextView addCardText;
        private RelativeLayout noticeLayout;

        AddCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item_for_pay, parent, false));
            addCardLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_add_rel);
            addCardText = (TextView) itemView.findViewById(R.id.p_w_add_card_tv_for_pay);
            noticeLayout = (RelativeLayout) itemView.findViewById(R.id.p_w_card_notice);
            // source is read here once per holder, so it must be set before the RecyclerView first
            // creates holders. A later change is not reflected in recycled add-card rows.
            if ("from_bank_card_pay".equals(source)) {
                addCardText.setText(activity.getString(R.string.p_w_add_debit_card_for_pay));
            }
        }

        @Override
        void bind(Context context, int position, WBankCardModel model) {
            super.bind(context, position, model);
            // The listener is replaced on every bind, so a recycled holder never keeps a stale
            // handler.
            addCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender sender = PingbackTracker.create("", "");
                    // Reports the add-card tap under page selectcard_card2nd and seat add_card
                    // before the add-card flow opens.
                    sender.put("rpage", "selectcard_card2nd");
                    PingbackEvent event = (PingbackEvent) sender;
                    event.put("rseat", "add_card");
                    event.send();

                    CardPayHelper.openAddCard(activity, bizType, source, extraInfo);
                }
            });

            // In the bank-card-pay flow the notice is always hidden, and the credit card check is
            // skipped.
            if ("from_bank_card_pay".equals(source)) {
                noticeLayout.setVisibility(View.GONE);
                return;
            }

            // Example: a model with two creditCards shows the notice, and a null or empty
            // creditCards list hides it. Both branches set visibility because a recycled holder
            // may carry the previous state.
            boolean hasCreditCard = cardListModel.creditCards != null && cardListModel.creditCards.size() > 0;
            if (hasCreditCard) {
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }


    private class BankCardViewHolder extends BaseViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private ImageView selectedIconView;

        BankCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
            iconView = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameView = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            TextView nameDescribe = (TextView) itemView.findViewById(R.id.p_w_name_describe);
            selectedIconView = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }

        @Override
        void bind(Context context, int position, final WBankCardModel model) {
            super.bind(context, position, model);

            // The tag carries the bank icon for ImageLoader.load, which receives only the view.
            iconView.setTag(model.bank_icon);
            ImageLoader.load(iconView);

            // Example: bank_name X, card_type Y and card_num_last 1234 give "XY  (1234)", with two
            // spaces before the parenthesis.
            String cardName = model.bank_name + model.card_type + "  (" + model.card_num_last + ")";
            nameView.setText(cardName);

            updateSelection(selectedIconView, position, model);

            // Only these two sources make plain card rows selectable. In every other source the
            // row gets no listener and is drawn dimmed.
            if ("from_bank_card_pay".equals(source) || "from_bank_set_or_reset_pwd".equals(source)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writing cardId into the shared model tells the caller which card was
                        // chosen. It also changes what updateSelection marks if the list rebinds.
                        cardListModel.cardId = model.card_id;
                        Intent intent = new Intent();
                        intent.putExtra("cards", new Gson().toJson(cardListModel));

                        // Sets result code 1009 for bank-card pay and 1014 for setting or
                        // resetting the password. onBackPressed then closes the picker with that
                        // result.
                        switch (source) {
                            case "from_bank_card_pay":
                                activity.setResult(1009, intent);
                                break;
                            case "from_bank_set_or_reset_pwd":
                                activity.setResult(1014, intent);
                                break;
                        }
                        activity.onBackPressed();
                    }
                });
            } else {
                // setAlpha(int) takes 0 to 255, so 0x42 leaves the icon faint. The grey text and
                // hidden selection mark complete the unselectable look.
                iconView.setAlpha(0x42);
                nameView.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                selectedIconView.setVisibility(View.GONE);
            }
        }
    }


    private class BindedCardViewHolder extends BaseViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private ImageView selectedIconView;

        BindedCardViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));

            iconView = (ImageView) itemView.findViewById(R.id.p_w_icon);
            nameView = (TextView) itemView.findViewById(R.id.p_w_name_tv);
            TextView nameDescribe = (TextView) itemView.findViewById(R.id.p_w_name_describe);
            selectedIconView = (ImageView) itemView.findViewById(R.id.p_w_selected_icon);
        }

        @Override
        void bind(Context context, int position, final WBankCardModel model) {
            super.bind(context, position, model);

            iconView.setTag(model.bank_icon);
            ImageLoader.load(iconView);

            String cardName = model.bank_name + model.card_type + "  (" + model.card_num_last + ")";
            nameView.setText(cardName);

            updateSelection(selectedIconView, position, model);

            // Unlike plain card rows, bound card rows get a click listener in every source.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender sender = PingbackTracker.create("", "");
                    sender.put("rpage", "selectcard_card2nd");
                    PingbackEvent event = (PingbackEvent) sender;
                    // Logged under the same page as the add-card tap, with seat binded_card.
                    event.put("rseat", "binded_card");
                    event.send();

                    cardListModel.cardId = model.card_id;
                    Intent intent = new Intent();
                    intent.putExtra("cards", new Gson().toJson(cardListModel));


                    // Maps each source to its result code: recharge 1005, withdraw 1007, bank-card
                    // pay 1009, and password set or reset 1014. Any other source sets no result,
                    // but the activity still goes back.
                    switch (source) {
                        case "from_recharge":
                            activity.setResult(1005, intent);
                            break;
                        case "from_withdraw":
                            activity.setResult(1007, intent);
                            break;
                        case "from_bank_card_pay":
                            activity.setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            activity.setResult(1014, intent);
                            break;
                    }
                    activity.onBackPressed();
                }
            });
        }
    }


    /**
     * With no cardId chosen yet, the row at position 0 is marked; otherwise the row whose card_id
     * equals cardId is marked. Example: an empty cardId with cards [A, B] marks A's row, and
     * cardId B marks only B's row. Every call sets the state explicitly, so recycled rows do not
     * keep an old mark.
     */
    private void updateSelection(ImageView selectedIcon, int position, WBankCardModel model) {
        if (TextUtils.isEmpty(cardListModel.cardId)) {
            if (position == 0) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        } else {
            if (model.card_id.equals(cardListModel.cardId)) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        }
    }

    /**
     * Common holder type, so onCreateViewHolder can return any row. bind does nothing here, and
     * each subclass calls it before filling its own views.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void bind(Context context, int position, WBankCardModel model) {

        }
    }
}
