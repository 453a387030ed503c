/*
 * Feeds a RecyclerView of payment methods from a list of PayType rows, choosing a data row or a
 * fold row by each item's viewtype. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder hands the holder's bind the item, its position, the row count, the shared color
 * config and the callback. Data rows draw their icon, name, promotion line, margins and check
 * image from the model and the config. Clicks go back through PayTypeCallback, either as a
 * pay-type choice with its discount or as a fold-row click. The list is held by reference and
 * replaced by the setters, which do not notify the view.
 */
package com.iqiyi.payment.paytype.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.imageloader.SkinManager;
import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.ComPayView;

import java.util.List;

public class ComPayViewAdapter extends RecyclerView.Adapter<ComPayViewAdapter.BaseViewHolder> {

    /**
     * Set from the constructor or setSelectIndex and returned by getSelectIndex; the check image
     * drawn for a row follows that row's recommend field instead.
     */
    private int mSelectIndex = 0;
    private List<PayType> mList;
    private Context mContext;
    /**
     * Passed to every bind and must be non-null by then, since both holders read its fields
     * directly.
     */
    private ComPayView.ColorConfig mCustomColors = null;
    private PayTypeCallback mCallback;

    public static final int VIEWTYPE_DATA=1;
    public static final int VIEWTYPE_FOLD=2;
    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * bind.
     */
    public ComPayViewAdapter(Context context, List<PayType> list,int index,ComPayView.ColorConfig customColors,PayTypeCallback callback){
        mContext=context;
        mList=list;
        mCallback=callback;
        mSelectIndex=index;
        mCustomColors=customColors;
    }
    @Nullable
    public PayType getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        if(position>=0&&position<getItemCount()){
            return mList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
       return mList==null?0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the model's viewtype, 1 for a data row and 2 for the fold row, matching the two
        // constants above.
        return mList!=null?mList.get(position).viewtype:0;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Neither setter calls a notify method, so the caller must notify the adapter afterwards or
     * rows already on screen keep the old data.
     */
    public void setList(List<PayType> list){
        mList=list;
    }
    public void setSelectIndex(List<PayType> list,int index){
        mSelectIndex=index;
        mList=list;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The total count lets the data holder recognise the last row so it can give it a bottom
        // margin.
        holder.bind(getItem(position),position,getItemCount(),mCustomColors,mCallback);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A viewtype other than the two constants leaves the holder null.
        BaseViewHolder holder=null;
        if(viewType==VIEWTYPE_DATA){
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.p_com_pay_unit, parent, false);
            holder = new PayViewHolder(contentView);
        }else  if(viewType==VIEWTYPE_FOLD){//折叠菜单
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.p_com_pay_fold_unit, parent, false);
            holder = new FoldViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder{
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        /**
         * Empty by default; each subclass draws its own row type.
         */
        protected void bind(PayType model,int index,int totalCount, ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){

        }
    }

    public interface PayTypeCallback{
         void onFoldClick();
         /**
          * Receives the row index captured at bind time and that PayType's offPrice.
          */
         void onPayTypeClick(int position,Long offPrice);
    }

    public static class PayViewHolder extends BaseViewHolder{
        private TextView name;
        private TextView promotion;
        private ImageView icon;
        private ImageView checkImage;
        private RelativeLayout backPanel;
        /**
         * Row count from the last bind; bindPromotion compares the index against it to find the
         * last row.
         */
        protected int itemCount;
        PayViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            promotion = (TextView)view.findViewById(R.id.promotion_two);
            icon = (ImageView) view.findViewById(R.id.img);
            checkImage = (ImageView) view.findViewById(R.id.check_img);
            backPanel=(RelativeLayout)view.findViewById(R.id.backpannel);
         }
        private void bindIcon(PayType model,int index,ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){
             icon.setTag(model.iconUrl);
             SkinManager.loadImage(icon);
        }
        private void bindName(PayType model,int index,ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){
            name.setText(model.name);
            name.setTextColor(mCustomColors.primaryColor);
        }

        private void bindPromotion(PayType model,int index,ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){
            promotion.setTextColor(mCustomColors.accentColor);
            // The cast requires backPanel's params to be RecyclerView.LayoutParams, as a row
            // root's are, otherwise it throws.
            RecyclerView.LayoutParams  layoutParams= (RecyclerView.LayoutParams) backPanel.getLayoutParams();
            // An unbound card pay type always shows a promotion line, falling back to the default
            // string, and uses the 58dp height like any other row with promotion text; rows
            // without promotion hide the line and shrink to 47dp.
            if ("CARDPAY".equals(model.payType)&&CommonUtils.isEmpty(model.cardId)) {
                if(TextUtils.isEmpty(model.promotion)){
                    promotion.setText(promotion.getContext().getString(R.string.p_w_default_promotion));
                }else {
                    promotion.setText(model.promotion);
                     }
                layoutParams.height=CommonUtils.dipToPx(backPanel.getContext(),58.0f);
                promotion.setVisibility(View.VISIBLE);
            } else
                if(!CommonUtils.isEmpty(model.promotion)){
                promotion.setText(model.promotion);
                layoutParams.height=CommonUtils.dipToPx(backPanel.getContext(),58.0f);
                promotion.setVisibility(View.VISIBLE);
            }else {
                promotion.setVisibility(View.GONE);
                layoutParams.height=CommonUtils.dipToPx(backPanel.getContext(),47.0f);
            }
            // Every branch sets both margins because recycled views keep the previous row's
            // values. With four rows, index 0 gets 8dp above, index 3 gets 8dp below, and rows 1
            // and 2 get none; with a single row, index 0 is also the last, and only the top margin
            // is applied.
            if(index==0){
                layoutParams.topMargin=CommonUtils.dipToPx(backPanel.getContext(),8.0f);
                layoutParams.bottomMargin=0;
            }
            else if(index==itemCount-1){
                layoutParams.bottomMargin=CommonUtils.dipToPx(backPanel.getContext(),8.0f);
                layoutParams.topMargin=0;
            }else {
                layoutParams.topMargin=0;
                layoutParams.bottomMargin=0;
            }
            backPanel.setLayoutParams(layoutParams);

        }

        private void bindCheckImage(PayType model,int index,ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){
            // A recommended row shows backgroundImageUrl and any other row shows iconImageUrl,
            // each only when that URL is non-empty.
            if("1".equals(model.recommend)){
                if(!CommonUtils.isEmpty(mCustomColors.backgroundImageUrl)){
                    checkImage.setTag(mCustomColors.backgroundImageUrl);
                    SkinManager.loadImage(checkImage);
                }

            }else {
                if(!CommonUtils.isEmpty(mCustomColors.iconImageUrl)){
                    checkImage.setTag(mCustomColors.iconImageUrl);
                    SkinManager.loadImage(checkImage);
                }

            }
        }
        /**
         * 设置背景颜色与点击事件
         */
        private void bindClick(PayType model,int index,ComPayView.ColorConfig mCustomColors,PayTypeCallback callback){
            itemView.setBackgroundColor(mCustomColors.textColor);
            // The listener is replaced on each bind, so it reports the index and offPrice of the
            // row currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callback!=null){
                        callback.onPayTypeClick(index,model.offPrice);
                    }
                }
            });
        }
        @Override
        protected void bind(PayType model, int index,int totalCount, ComPayView.ColorConfig mCustomColors, PayTypeCallback callback) {
            // itemCount must be set before bindPromotion, which reads it to find the last row.
            itemCount=totalCount;
            bindIcon(model,index,mCustomColors,callback);
            bindClick(model,index,mCustomColors,callback);
            bindName(model,index,mCustomColors,callback);
            bindPromotion(model,index,mCustomColors,callback);
            bindCheckImage(model,index,mCustomColors,callback);
        }
    }

    /**
     * 折叠菜单
     */
    public static class FoldViewHolder extends BaseViewHolder{
        private TextView foldTitle;
        private ImageView foldImage;
        FoldViewHolder(View view) {
            super(view);
            foldTitle=(TextView)view.findViewById(R.id.fold_title);
            foldImage=(ImageView)view.findViewById(R.id.fold_img);
         }

        /**
         * Draws from the config alone, using the title color, the background and an optional arrow
         * image; a click reports onFoldClick with no position.
         */
        @Override
        protected void bind(PayType model, int index,int totalCount, ComPayView.ColorConfig mCustomColors, PayTypeCallback callback) {
            foldTitle.setTextColor(mCustomColors.unselectedColor);
            itemView.setBackgroundColor(mCustomColors.textColor);
            if(!CommonUtils.isEmpty(mCustomColors.arrowImageUrl)){
                foldImage.setTag(mCustomColors.arrowImageUrl);
                SkinManager.loadImage(foldImage);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callback!=null){
                        callback.onFoldClick();
                     }
                }
             });
        }
    }

}
