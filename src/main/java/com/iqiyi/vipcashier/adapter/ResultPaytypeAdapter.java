/*
 * Lists PayType entries, each row showing an icon, a name, an optional promotion subtitle and a
 * recommend badge chosen by the recommend flag. Tapping a row passes that entry's payType code to
 * the listener given at construction. setData replaces the list without notifying the adapter.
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
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.vipcashier.R;

import java.util.List;

public class ResultPaytypeAdapter extends RecyclerView.Adapter<ResultPaytypeAdapter.PayTypeViewHolder> {

    private Context mContext;
    private List<PayType> payTypeList;
    private OnPayTypeSelectListener mListener;

    public ResultPaytypeAdapter(Context context, List<PayType> payTypeList, OnPayTypeSelectListener listener) {
        mContext = context;
        this.payTypeList = payTypeList;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        if (payTypeList != null) {
            return payTypeList.size();
        }
        return 0;
    }

    /**
     * Stores the reference only; the caller has to notify the adapter for shown rows to change.
     */
    public void setData(List<PayType> data) {
        payTypeList = data;
    }

    @Override
    public void onBindViewHolder(@NonNull PayTypeViewHolder holder, int position) {
        holder.bind(position, payTypeList.get(position));
    }

    @NonNull
    @Override
    public PayTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_result_paytype_unit, parent, false);
        return new PayTypeViewHolder(mContext, v, mListener);
    }

    /**
     * Receives the payType string of the tapped row.
     */
    public interface OnPayTypeSelectListener {
        void onSelect(String payCode);
    }

    static class PayTypeViewHolder extends RecyclerView.ViewHolder {

        private OnPayTypeSelectListener listener;
        ImageView iconView;
        ImageView checkIcon;
        TextView titleView;
        TextView subtitleView;

        PayTypeViewHolder(Context context, View itemView, OnPayTypeSelectListener mListener) {
            super(itemView);
            listener = mListener;
            iconView = itemView.findViewById(R.id.icon);
            checkIcon = itemView.findViewById(R.id.checkicon);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }

        void bind(int position, final PayType payType) {
            iconView.setTag(payType.iconUrl);
            ImageLoader.loadImage(iconView);
            titleView.setText(payType.name);
            // The subtitle is hidden when exPromotion is empty, so a recycled row does not keep a
            // previous entry's promotion visible.
            if (!CommonUtils.isEmpty(payType.exPromotion)) {
                subtitleView.setText(payType.exPromotion);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            updateRecommendIcon(payType);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps are ignored.
                    if (listener != null) {
                        listener.onSelect(payType.payType);
                    }
                }
            });
        }

        private void updateRecommendIcon(PayType payType) {
            // Only exactly "1" picks the first fixed badge image; any other value, including null,
            // picks the second. Both images load through the view tag.
            if ("1".equals(payType.recommend)) {
                checkIcon.setTag("http://pic0.cdn.example/common/20210420/b2b74d89a50b41358142d4f96125713a.png");
            } else {
                checkIcon.setTag("http://pic2.cdn.example/common/20210420/32d98247ef8f4227a0d56f4d3341687f.png");
            }
            ImageLoader.loadImage(checkIcon);
        }
    }
}
