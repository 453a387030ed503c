/*
 * Lays out a vertical list of product groups, one per MixProductsData, each with an optional type
 * name and subtitle above a horizontal row of product cards. For each group, showList builds a new
 * VipFloatOneProductAdapter and horizontal layout manager on every bind, passing in the group's
 * products, its pid and this adapter's auto-open flag. Taps on a card are passed from the inner
 * adapter's listener up to this adapter's OnLineClickListener, which is read at tap time.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.MixProductsData;
import com.iqiyi.vipcashier.model.ProductInfo;

import java.util.List;

public class VipFloatProductAdapter extends RecyclerView.Adapter<VipFloatProductAdapter.LineViewHolder> {
    private Context mContext;
    private List<MixProductsData> mixList;
    /**
     * Passed unchanged to every inner row adapter and from there to click callbacks.
     */
    private boolean mIsAutoOpen;
    private OnLineClickListener mlistner;

    public VipFloatProductAdapter(boolean bAuto, Context context, List<MixProductsData> list){
        this.mContext = context;
        this.mixList = list;
        this.mIsAutoOpen = bAuto;
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    @Nullable
    public MixProductsData getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mixList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mixList != null ? mixList.size() : 0;
    }

    /**
     * The divider colours are set only when a type name is shown; when the name is empty the name
     * view is GONE and the dividers keep their earlier colours.
     */
    private void showTitle(LineViewHolder viewHolder, int position, MixProductsData data){
        if(!StringUtils2.isEmpty(data.vipTypeName2)){
            viewHolder.vipTypeName.setText(data.vipTypeName2);

            int vip_type_title_color = PayConfig.getInstance().getColor("color_0xff666666_0xffffffff");
            viewHolder.vipTypeName.setTextColor(vip_type_title_color);
            viewHolder.vipTypeName.setVisibility(View.VISIBLE);

            int line_color = PayConfig.getInstance().getColor("color_0xffdddddd_0x0fffffff");
            viewHolder.dividerLine1.setBackgroundColor(line_color);
            viewHolder.dividerLine2.setBackgroundColor(line_color);
        }else{
            viewHolder.vipTypeName.setVisibility(View.GONE);
        }

        if(!StringUtils2.isEmpty(data.vipTypeSubTitle)){
            viewHolder.vipTypeSubTitle.setText(data.vipTypeSubTitle);

            int sub_vip_type_title_color = PayConfig.getInstance().getColor("color_0xff999999_0x75ffffff");
            viewHolder.vipTypeSubTitle.setTextColor(sub_vip_type_title_color);
            viewHolder.vipTypeSubTitle.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vipTypeSubTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Each bind replaces the holder's inner adapter and layout manager, so a recycled row never
     * shows the previous group's products.
     */
    private void showList(LineViewHolder viewHolder, int position, final MixProductsData data){
        viewHolder.oneProductAdapter = new VipFloatOneProductAdapter(mContext, data.productList, data.pid, mIsAutoOpen);
        viewHolder.productView.setAdapter(viewHolder.oneProductAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.productView.setLayoutManager(layoutManager);

        // Forwards the inner card tap unchanged, and nothing happens if no outer listener has been
        // set.
        viewHolder.oneProductAdapter.setOnMixOneProductChange(new VipFloatOneProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(boolean autoopen, ProductInfo productinfo, String pid) {
                if(mlistner != null){
                    mlistner.onLineClick(autoopen, productinfo,pid);
                }
            }
        });
    }

    public void setOnMixListener(OnLineClickListener listener){
        this.mlistner = listener;
    }

    @Override
    @NonNull
    public LineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_float_product_line, parent, false);
        return new LineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LineViewHolder holder, int position) {
        // The title is bound before the inner list is rebuilt, and both use the same group.
        MixProductsData unit = getItem(position);
        showTitle(holder, position, unit);
        showList(holder, position, unit);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class LineViewHolder extends RecyclerView.ViewHolder{
        private View dividerLine1;
        private View dividerLine2;
        private TextView vipTypeName;
        private TextView vipTypeSubTitle;
        private RecyclerView productView;
        /**
         * Holds the inner adapter created by the most recent bind.
         */
        private VipFloatOneProductAdapter oneProductAdapter;

        LineViewHolder(View view){
            super(view);
            dividerLine1 = view.findViewById(R.id.divider_line_1);
            dividerLine2 = view.findViewById(R.id.divider_line_2);
            vipTypeName = view.findViewById(R.id.viptypename);
            vipTypeSubTitle = view.findViewById(R.id.viptypesubtitle);
            productView = view.findViewById(R.id.productView);
        }
    }

    /**
     * Receives the tapped product with its group's pid and the auto-open flag.
     */
    public interface OnLineClickListener {     //接口
        public void onLineClick(boolean autoopen, ProductInfo productinfo, String pid);
    }

}
