/*
 * Binds a list of BottomPrivilegeInfo entries to cells inflated from p_result_bunddle_unit that
 * sit in a GridLayoutManager list, since the root's layout params are cast to that type. The item
 * count is captured when each holder is created and then drives the layout: button side margins,
 * subtitle line count, and whether the gift image shows and how the title line is aligned. Each
 * bind fills the texts and attaches a tip dialog to the subtitle when tips are present. It also
 * attaches a jump-plus-click-statistic to the button and sends a show statistic carrying the
 * position and the VIP type.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.utils.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.statistics.CashierStatistics;
import com.iqiyi.vipcashier.ui.dialog.AutoRenewDialogManager;
import com.iqiyi.vipcashier.util.CashierUtils;

import java.util.List;

public class ResultBunddleAdapter extends RecyclerView.Adapter<ResultBunddleAdapter.BasePrivilegeViewHolder> {

    private Context mContext;
    /**
     * Held by reference; a null list yields zero rows, so onBindViewHolder is never reached in
     * that case.
     */
    private List<VipPayResultData.BottomPrivilegeInfo> mPrivilegeInfoList;
    private String mVipType;

    public ResultBunddleAdapter(Context context, List<VipPayResultData.BottomPrivilegeInfo> privilegeInfoList, String vipType) {
        mContext = context;
        mVipType = vipType;
        mPrivilegeInfoList = privilegeInfoList;
    }

    @Override
    public int getItemCount() {
        if (mPrivilegeInfoList != null) {
            return mPrivilegeInfoList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BasePrivilegeViewHolder holder, int position) {
        holder.bind(position, mPrivilegeInfoList.get(position));
    }

    @NonNull
    @Override
    public BasePrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.p_result_bunddle_unit, parent, false);
        // The count is read at creation and stored in the holder, so a holder keeps the count from
        // its creation time even if the list later changes size.
        return new PrivilegeViewHolder(mContext, v, mVipType, getItemCount());
    }

    /**
     * Base holder: the context argument is not kept and bind does nothing.
     */
    static class BasePrivilegeViewHolder extends RecyclerView.ViewHolder {

        BasePrivilegeViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
        }

        void bind(int position, VipPayResultData.BottomPrivilegeInfo privilegeInfo) {

        }
    }

    static class PrivilegeViewHolder extends BasePrivilegeViewHolder {
        private Context context;
        private View rootLayout;
        private View titleLine;
        private TextView titleView;
        private TextView subtitleView;
        private TextView buttonView;
        private ImageView giftImage;
        private String vipType;
        private int itemCount;

        PrivilegeViewHolder(Context context, View itemView, String vipType, int itemCount) {
            super(context, itemView);
            this.context = context;
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            buttonView = itemView.findViewById(R.id.button);
            rootLayout = itemView.findViewById(R.id.root_layout);
            giftImage = itemView.findViewById(R.id.giftImg);
            titleLine = itemView.findViewById(R.id.title_line);

            this.vipType = vipType;
            this.itemCount = itemCount;
        }

        /**
         * Sets side margins of 4.5dp and a top margin of 9dp for positions 3 and up; for example,
         * position 2 gets 0 and position 3 gets 9dp.
         */
        private void updateMargins(int position, VipPayResultData.BottomPrivilegeInfo privilegeInfo) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) rootLayout.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                params.leftMargin = CommonUtils.dp2px(context, 4.5f);
                params.rightMargin = CommonUtils.dp2px(context, 4.5f);
                if (position >= 3) {
                    params.topMargin = CommonUtils.dp2px(context, 9);
                } else {
                    params.topMargin = 0;
                }
                rootLayout.setLayoutParams(params);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonView.getLayoutParams();
            if (layoutParams != null) {
                // Button side margins narrow as the count grows: 1 item gives 45dp, 2 items give
                // 35dp, and 3 or more give 9dp.
                if (itemCount == 1) {
                    layoutParams.leftMargin = CommonUtils.dp2px(context, 45);
                    layoutParams.rightMargin = CommonUtils.dp2px(context, 45);
                } else if (itemCount == 2) {
                    layoutParams.leftMargin = CommonUtils.dp2px(context, 35);
                    layoutParams.rightMargin = CommonUtils.dp2px(context, 35);
                } else {
                    layoutParams.leftMargin = CommonUtils.dp2px(context, 9);
                    layoutParams.rightMargin = CommonUtils.dp2px(context, 9);
                }
                buttonView.setLayoutParams(layoutParams);
            }
        }

        @Override
        void bind(int position, VipPayResultData.BottomPrivilegeInfo privilegeInfo) {
            super.bind(position, privilegeInfo);
            if (privilegeInfo != null) {
                updateMargins(position, privilegeInfo);

                // Fixed fill colour with a 4.0 radius, applied on every bind.
                ViewStyleUtils.setBackground(rootLayout, 0xFFFFF8E8, 4.0f);

                titleView.setText(privilegeInfo.resultPageProductTitle);
                // With tips, the subtitle becomes the promotion title plus one space, and the
                // arrow image span covers exactly that space. For example, a 4-character title
                // gives a span from index 4 to 5.
                if (!CommonUtils.isEmpty(privilegeInfo.tips)) {
                    ImageSpan span = new ImageSpan(context, R.drawable.p_right_arrow_vip_8_light);
                    SpannableString spannableString = new SpannableString(privilegeInfo.resultPagePromotionTitle + " ");
                    spannableString.setSpan(span, privilegeInfo.resultPagePromotionTitle.length(), privilegeInfo.resultPagePromotionTitle.length() + 1, 0);
                    subtitleView.setText(spannableString);
                    subtitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = "";
                            String subTitle = "";
                            if (!CommonUtils.isEmpty(privilegeInfo.tips)) {
                                // Tips are split at the first newline into a dialog title and
                                // body; tips with no newline are shown whole as the body.
                                if (privilegeInfo.tips.contains("\n")) {
                                    // For example, tips of "Rules\nValid 30 days" give the title
                                    // "Rules" and the body "Valid 30 days".
                                    int indexStart = privilegeInfo.tips.indexOf("\n");
                                    title = privilegeInfo.tips.substring(0, indexStart);
                                    subTitle = privilegeInfo.tips.substring(indexStart + 1);
                                } else {
                                    subTitle = privilegeInfo.tips;
                                }
                            }

                            AutoRenewDialogManager diaLog = new AutoRenewDialogManager();
                            // The dialog is built fresh on each tap from the tips captured at bind
                            // time.
                            diaLog.show(context, title, subTitle, "", false, null);
                        }
                    });
                } else {
                    subtitleView.setText(privilegeInfo.resultPagePromotionTitle);
                    // Clears any listener left from an earlier bind with tips, so a recycled cell
                    // without tips opens no dialog.
                    subtitleView.setOnClickListener(null);
                }
                // Three or more items reserve two subtitle lines; fewer reserve one.
                if (itemCount >= 3) {
                    subtitleView.setLines(2);
                } else {
                    subtitleView.setLines(1);
                }

                buttonView.setText(privilegeInfo.resultPageButtonText);
                ViewStyleUtils.setBackground(buttonView, 0xFFF7E1C1, 0xFFE8B673, 4);
                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position used for the click statistic is the one captured at bind
                        // time.
                        CashierUtils.jump(view.getContext(), privilegeInfo.resultPageButtonParamType, privilegeInfo.resultPageButtonParam);
                        CashierStatistics.sendClick(privilegeInfo.statisticsNo, vipType, position);
                    }
                });

                // A single item shows the gift image and aligns the title line to the parent's
                // left with a 45dp margin. Otherwise the gift image is gone and the RIGHT_OF rule
                // is added.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLine.getLayoutParams();
                if (itemCount == 1) {
                    giftImage.setVisibility(View.VISIBLE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.leftMargin = CommonUtils.dp2px(context, 45);
                } else {
                    giftImage.setVisibility(View.GONE);
                    params.addRule(RelativeLayout.RIGHT_OF);
                }
                titleLine.setLayoutParams(params);

                // Sent on every bind, so a cell scrolled back into view is reported again.
                CashierStatistics.sendShow(position, vipType, privilegeInfo.statisticsNo);
            }
        }
    }
}
