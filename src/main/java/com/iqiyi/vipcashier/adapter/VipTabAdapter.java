/*
 * Renders a row of tab cells from a list of VipSubTitle entries, with exactly one cell marked
 * selected by index. On each bind, the selection index is copied into the item's isSelected flag.
 * The show helpers then size the cell, colour the title, load the background and icon images and
 * place the promotion badge, all reading that flag. Tapping an unselected cell moves selectIndex
 * and rebinds every cell through notifyDataSetChanged. It then reports the item to the callback
 * registered with setOnSelecteCallback, which is expected to be set before the first tap.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipSubTitle;

import java.util.List;

public class VipTabAdapter extends RecyclerView.Adapter<VipTabAdapter.TabViewHolder> {

    private List<VipSubTitle> mList;
    private Context mContext;
    /**
     * Index of the selected tab. It starts at the constructor's defaultposition and changes only
     * when an unselected tab is tapped. It is not range-checked, so an out-of-range value simply
     * leaves no tab selected.
     */
    private int selectIndex = 0;

    public VipTabAdapter(Context context, List<VipSubTitle> data, int defaultposition){
        this.mContext = context;
        this.mList = data;
        selectIndex = defaultposition;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the VipSubTitle in it.
        return position;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.p_vip_tab_unit, viewGroup, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder tabViewHolder, int i) {
        final VipSubTitle item = getItem(i);
        // The flag is rewritten on every bind so a recycled item never keeps a stale selection.
        // All four helpers and setListner read the flag, not selectIndex, so this step must come
        // first.
        if(selectIndex == i){
            item.isSelected = true;
        }else{
            item.isSelected = false;
        }
        showBack(tabViewHolder,item, i);
        showTitle(tabViewHolder,item);
        showIconBackImage(tabViewHolder,item, i);
        showPromotion(tabViewHolder, item, i);
        setListner(tabViewHolder,item,i);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void showBack(TabViewHolder tabViewHolder,VipSubTitle item, int position){
        // The cast assumes contentPanel is the item's root view, whose params come from
        // RecyclerView. Width is half the screen plus 5dp: a 1080px screen at density 3 gives 540
        // + 15 = 555px, so two cells together are 10dp wider than the screen.
        RecyclerView.LayoutParams layoutPar = (RecyclerView.LayoutParams) tabViewHolder.contentPanel.getLayoutParams();
        if(layoutPar != null){
            layoutPar.width = StringUtils2.getScreenWidth(mContext) / 2 + StringUtils2.dipToPx(mContext, 5);
            tabViewHolder.contentPanel.setLayoutParams(layoutPar);
        }

        RelativeLayout.LayoutParams titleLayoutPar = (RelativeLayout.LayoutParams) tabViewHolder.titlePanel.getLayoutParams();
        if(titleLayoutPar == null){
            return;
        }
        // With the same numbers, the title panel is 540 - 30 = 510px, and its 30px margin brings
        // it back to exactly half the screen inside the wider cell.
        titleLayoutPar.width = StringUtils2.getScreenWidth(mContext) / 2 - StringUtils2.dipToPx(mContext, 10);
        // Position 0 takes the margin on its right and every later position on its left, so
        // adjacent tabs mirror each other.
        if(position == 0){
            titleLayoutPar.leftMargin = 0;
            titleLayoutPar.rightMargin = StringUtils2.dipToPx(mContext, 10);
        }else{
            titleLayoutPar.leftMargin = StringUtils2.dipToPx(mContext, 10);
            titleLayoutPar.rightMargin = 0;
        }
        tabViewHolder.titlePanel.setLayoutParams(titleLayoutPar);
    }

    private void showTitle(TabViewHolder tabViewHolder,VipSubTitle item){
        tabViewHolder.titleText.setText(item.name);
        tabViewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Only the selected title is tinted, with one shade for vipType "4" and another for every
        // other type. Unselected titles take the colour configured under a PayConfig key.
        if (item.isSelected) {
            if (item.vipType.equals("4")) {
                tabViewHolder.titleText.setTextColor(0xFF6F392C);
            } else {
                tabViewHolder.titleText.setTextColor(0xFF7C561E);
            }
        } else {
            tabViewHolder.titleText.setTextColor(PayConfig.getInstance().getColor("color_sub_tab_unselect_text"));
        }
    }

    /**
     * With an empty promotion the badge is hidden and the method returns early.
     */
    private void showPromotion(TabViewHolder tabViewHolder, VipSubTitle item, int position) {
        if (StringUtils2.isEmpty(item.promotion)) {
            tabViewHolder.promotionText.setVisibility(View.GONE);
            return;
        }
        tabViewHolder.promotionText.setVisibility(View.VISIBLE);
        tabViewHolder.promotionText.setText(item.promotion);
        // These two colours are handed to the gradient helper as its two colour arguments.
        int normalColor = 0xFFFF9A49;
        int pressedColor = 0xFFFF3D4E;
        // the gradient with its corner radii (ViewStyleUtils of another version)
        BackgroundUtils.setGradientRoundBackground(tabViewHolder.promotionText, normalColor, pressedColor, 0, StringUtils2.dipToPx(mContext, 3), 0, StringUtils2.dipToPx(mContext, 3));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabViewHolder.promotionText.getLayoutParams();

        if (layoutParams == null) {
            return;
        }
        // addRule adds to the existing params, so the opposite alignment rule is cleared for a
        // recycled holder.
        if (position == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        tabViewHolder.promotionText.setLayoutParams(layoutParams);
    }

    private void showIconBackImage(TabViewHolder tabViewHolder,VipSubTitle item,int position){
        // The icon is forced to 18x16dp whatever the layout file declares.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) tabViewHolder.iconImage.getLayoutParams();
        if(linearLayoutParams != null) {
            linearLayoutParams.width = StringUtils2.dipToPx(mContext, 18);
            linearLayoutParams.height = StringUtils2.dipToPx(mContext, 16);
            tabViewHolder.iconImage.setLayoutParams(linearLayoutParams);
        }
        String backImgUrl = null;
        String iconImgUrl = null;
        String type = item.vipType;
        // Images are loaded by putting the URL in the view's tag and then calling
        // ImageLoader.load, so the tag must be set first. The selected background URL includes
        // both position and vipType, while the unselected one uses only position and is shared
        // across types.
        if(item.isSelected){
            backImgUrl = "http://images.vendor.example/common/fix/pay_subtab_background/p_vip_tab_back_"+position+"_"+type+"_select.png";
            tabViewHolder.backImage.setTag(backImgUrl);
            ImageLoader.load(tabViewHolder.backImage);
            iconImgUrl = "http://images.vendor.example/common/fix/pay_subtab_icon/pay_subtab_select_icon_type_"+type+"_light.png";
        }else{
            backImgUrl = "http://images.vendor.example/common/fix/pay_subtab_background/p_vip_tab_back_"+position+"_unselect.png";
            tabViewHolder.backImage.setTag(backImgUrl);
            ImageLoader.load(tabViewHolder.backImage);
            iconImgUrl = "http://images.vendor.example/common/fix/pay_subtab_icon/pay_subtab_unselect_icon_type_"+type+"_light.png";
        }
        tabViewHolder.iconImage.setTag(iconImgUrl);
        ImageLoader.load(tabViewHolder.iconImage);
    }

    private void setListner(final TabViewHolder tabViewHolder,final VipSubTitle item,final int position){
        // Selected tabs get no listener; any listener set by an earlier bind is cleared.
        if(item.isSelected){
            tabViewHolder.contentPanel.setOnClickListener(null);
        }else{
            tabViewHolder.contentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured here is refreshed on every bind, and
                    // notifyDataSetChanged rebinds all cells. The new selection is therefore
                    // drawn, and the tapped cell loses its listener, before the callback runs.
                    selectIndex = position;
                    notifyDataSetChanged();
                    callback.onItemSelected(item,position);
                }
            });
        }
    }

    public interface OnSelectCallback{

        public void onItemSelected(VipSubTitle item, int position);
    }

    /**
     * Receives the tapped item and its position; it is used without a null check, so it must be
     * registered before the user can tap.
     */
    private OnSelectCallback callback;

    public void setOnSelecteCallback(OnSelectCallback callback){

        this.callback = callback;
    }

    @Nullable
    public VipSubTitle getItem(int position) {
        // Returns null for any index outside 0 to size-1.
        if (position < 0 || position >= getItemCount())
            return null;
        return mList.get(position);
    }

    /**
     * Caches the six child views, found once per inflated cell, so binding does no lookups.
     */
    static class TabViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentPanel;
        private RelativeLayout titlePanel;
        private ImageView iconImage;
        private TextView titleText;
        private ImageView backImage;
        private TextView promotionText;

        TabViewHolder(@NonNull View itemView) {
            super(itemView);
            contentPanel = itemView.findViewById(R.id.content_pannle);
            backImage = itemView.findViewById(R.id.backImg);
            titlePanel = itemView.findViewById(R.id.titlePannle);
            iconImage = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
            promotionText = itemView.findViewById(R.id.promotoin);
        }
    }
}
