/*
 * Renders a payment-result page as a mixed list: each VipResultViewModel's viewtype picks a row
 * layout and a matching holder subclass, and binding passes the row's position and model to that
 * holder. All holders share the adapter's Context and one ResultListener. BaseViewHolder's notify
 * helpers pass clicks back through that listener and ignore them when no listener was given.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;
import com.iqiyi.vipcashier.viewholder.ResultBunddleViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultBuyViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultFoldViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultGiftViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultOrderViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultTitleViewHolder;
import com.iqiyi.vipcashier.viewholder.ResultWelfareViewHolder;

import java.util.List;

public class VipResultAdapter extends RecyclerView.Adapter<VipResultAdapter.BaseViewHolder> {

    /**
     * View type codes, compared with VipResultViewModel.viewtype in onCreateViewHolder.
     */
    public static final int ORDER_TYPE = 1;

    public static final int BUNDDLE_TYPE = 2;

    public static final int TITLE_TYPE = 3;

    public static final int BUY_TYPE = 4;

    public static final int GIFT_TYPE = 5;

    public static final int WAREFARE_TYPE = 6;

    public static final int PAY_CANCEL_TYPE = 7;

    /**
     * Both fold types share one layout and one holder class.
     */
    public static final int FOLD_BUY_TYPE = 8;

    public static final int FOLD_GIFT_TYPE = 9;

    private Context mContext;

    /**
     * May be null; getItemCount then reports 0, so no row is bound.
     */
    private List<VipResultViewModel> mData;

    private ResultListener mListener;


    public VipResultAdapter(Context mContext, List<VipResultViewModel> mData, ResultListener mListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.mListener = mListener;
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {

        // The type is read straight from the model; the null branch runs only when mData is null,
        // and getItemCount already reports that case as empty.
        return mData != null ? mData.get(position).viewtype : 0;
    }


    /**
     * Swaps the list without notifying the RecyclerView; the caller must request a refresh.
     */
    public void setData(List<VipResultViewModel> data) {
        this.mData = data;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // What a row shows is decided by the holder's own override of bind.
        holder.bind(position, mData.get(position));
    }


    @NonNull
    @Override
    public VipResultAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each branch inflates its own layout against the parent without attaching it, and hands
        // the shared context and listener to the holder.
        BaseViewHolder holder = null;

        if (ORDER_TYPE == viewType) { // 订单信息
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_order_row, parent, false);
            holder = new ResultOrderViewHolder(view, mContext, mListener);
        } else if (BUNDDLE_TYPE == viewType) { // 搭配购买
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_bunddle, parent, false);
            holder = new ResultBunddleViewHolder(view, mContext, mListener);
        } else if (GIFT_TYPE == viewType) { // 赠品
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_gift_row, parent, false);
            holder = new ResultGiftViewHolder(view, mContext, mListener);
        } else if (WAREFARE_TYPE == viewType) { // 福利
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_welfare_row, parent, false);
            holder = new ResultWelfareViewHolder(view, mContext, mListener);
        } else if (BUY_TYPE == viewType) { // 购买
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_buy_row, parent, false);
            holder = new ResultBuyViewHolder(view, mContext, mListener);
        } else if (TITLE_TYPE == viewType) { // 标题
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_title_row, parent, false);
            holder = new ResultTitleViewHolder(view, mContext, mListener);
        } else if (FOLD_BUY_TYPE == viewType || FOLD_GIFT_TYPE == viewType) { // 折叠按钮
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_result_fold_button_row, parent, false);
            holder = new ResultFoldViewHolder(view, mContext, mListener);
        }

        return holder;
    }


    /**
     * Base holder that gives every row type the context, the listener and the null-checked notify
     * helpers.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        protected Context context;

        protected ResultListener listener;


        public BaseViewHolder(View itemView, Context context, ResultListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
        }


        /**
         * Does nothing here; subclasses override it to fill their views.
         */
        protected void bind(int position, VipResultViewModel data) {

        }


        /**
         * Each notify helper forwards to the listener only when one was given.
         */
        protected void notifyItemClick(int position) {
            if (this.listener != null) {
                listener.onItemClick(position);
            }
        }


        protected void notifyBackClick() {
            if (this.listener != null) {
                listener.onBackClick();
            }
        }


        protected void notifyItemTextClick(int position, String text) {
            if (this.listener != null) {
                listener.onItemTextClick(position, text);
            }
        }


        protected void notifyPayTypeClick(PayType payType, VipPayResultData.Good good) {
            if (this.listener != null) {
                listener.onPayTypeClick(payType, good);
            }
        }
    }


    /**
     * Host callbacks for result-page actions; onExtraClick and onExtraAction have no notify helper
     * in BaseViewHolder.
     */
    public interface ResultListener {

        void onBackClick();

        void onItemClick(int position);

        void onItemTextClick(int position, String text);

        void onPayTypeClick(PayType payType, VipPayResultData.Good good);

        void onExtraClick(String data);

        void onExtraAction();
    }
}
