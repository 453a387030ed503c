/*
 * Fills the membership screen's user header and its monthly auto-renew detail panel from values
 * the caller passes in, and shows the related dialogs. bindMonthlyDetail reads only the first
 * payTypeInfo entry. It stores in this instance whether that entry's discount amount marks a renew
 * (5) or sign (7) type, plus two extra strings. isAutoRenewing and showIosCancelDialog read that
 * state, so they depend on bindMonthlyDetail having run. User taps are reported through a
 * Callback2 set with setCallback.
 */
package com.iqiyi.paywidget.monthly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.BackgroundUtils;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.paywidget.R;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.paywidget.model.MonthlyStatus;

public class MonthlyView {

    /**
     * Must be set before the open button or the discount label can be tapped, because their
     * listeners call it without a null check; only the cancel-result dialog checks for null.
     */
    private Callback2 callback;
    private boolean isRenewType = false;//是否是苹果自动续费 判断依据是 discount.type 为 5
    private boolean isSignType = false;//是否是苹果自动续费 判断依据是 discount.type 为 7
    /**
     * appleContent1 and appleContent2 take the key and value of the first payTypeInfo entry's
     * extra when either type flag is set. They stay null otherwise, which showIosCancelDialog
     * shows as empty text.
     */
    private String appleContent1;
    private String appleContent2;


    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }


    /**
     * False until bindMonthlyDetail sees a discount amount of 5 or 7.
     */
    public boolean isAutoRenewing(){
        return isSignType||isRenewType;
    }

    /**
     * 绑定个人信息
     * @param isRenew 是否可续费
     * @param levelImageUrl 会员标识
     * @param statusStr 月会员状态
     * @param renewStr 续费
     */
    public void bindUserInfo(View view, final boolean isRenew, String levelImageUrl, String statusStr, String renewStr) {
        final ImageView iconImg = (ImageView) view.findViewById(R.id.userIcon);
        if(!TextUtils.isEmpty(UserInfoHelper.getUserAvatar())) {
            // Loaded asynchronously, and only when an avatar URL exists. A null bitmap leaves the
            // view's current image; any other bitmap is cropped round by toRoundBitmap.
            ImageLoaderManager.fetchFromNetwork(view.getContext(), UserInfoHelper.getUserAvatar(), true, new AbstractImageLoader.EmptyImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap cirBitmap = StringUtils2.toRoundBitmap(bitmap);
                    iconImg.setImageBitmap(cirBitmap);
                }
            });
        }

        TextView nameTxt = (TextView) view.findViewById(R.id.userName);
        nameTxt.setText(UserInfoHelper.getUserNickname());
        // Measured with unspecified specs, then capped at a third of the screen width: on a 1080
        // px wide screen, a long nickname stops at 360 px.
        nameTxt.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        nameTxt.setMaxWidth(StringUtils2.getScreenWidth(view.getContext())/3);

        ImageView levelImg = (ImageView) view.findViewById(R.id.userLevel);
        // load is given only the view, so the level image URL travels in its tag.
        levelImg.setTag(levelImageUrl);
        ImageLoaderManager.load(levelImg);

        TextView statusTxt = (TextView) view.findViewById(R.id.userStatus);
        TextView openBtn = (TextView) view.findViewById(R.id.openButton);

        // Both branches set the same texts and differ only in styling. The renew button gets a
        // fixed grey (0xff4b4b4b) gradient and a color resource; the other button takes its text
        // color and two gradient colors from ResourceConfig. The four trailing arguments are each
        // 2 dp converted to px.
        if(isRenew){
            statusTxt.setText(statusStr);
            openBtn.setText(renewStr);
            openBtn.setTextColor(view.getContext().getResources().getColor(R.color.p_color_e2b987));
            BackgroundUtils.setGradientRoundBackground(openBtn, 0xff4b4b4b,0xff4b4b4b, StringUtils2.dipToPx(view.getContext(), 2f), StringUtils2.dipToPx(view.getContext(), 2f), StringUtils2.dipToPx(view.getContext(), 2f),StringUtils2.dipToPx(view.getContext(), 2f));
        } else {
            statusTxt.setText(statusStr);
            openBtn.setText(renewStr);
            openBtn.setTextColor(ResourceConfig.getInstance().getColor("ar_btn_text_color"));
            BackgroundUtils.setGradientRoundBackground(openBtn, ResourceConfig.getInstance().getColor("ar_btn_text_back_color_1"),ResourceConfig.getInstance().getColor("ar_btn_text_back_color_2"), StringUtils2.dipToPx(view.getContext(), 2f), StringUtils2.dipToPx(view.getContext(), 2f), StringUtils2.dipToPx(view.getContext(), 2f),StringUtils2.dipToPx(view.getContext(), 2f));
        }
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRenew is captured as final, so the callback reports the value this bind was
                // called with.
                callback.onRenewClick(isRenew);
            }
        });
    }

    /**
     * 绑定月会员信息
     * @param originPriceTips 原价
     */
    public void bindMonthlyDetail(final Activity activity, RelativeLayout monthDetailRl, MonthlyStatus data, MonthlyRights.TimePrompt timePrompt, String actualPriceTips, String originPriceTips,
                                  boolean isCancelDialog, String levelTypeTips1, String autoRenewAgreeOnTips, String autoRenewAgreeOffTips, String chargeSuccessTime,String payTypeNameStr,String maxDiffPriceStr,String allDutTypeTips){

        TextView timePromptTxt = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_5);
        ImageView timePromptImg = (ImageView) monthDetailRl.findViewById(R.id.month_detail_title_icon5);


        // The whole panel is hidden when there is no data, no payTypeInfo entry, or the first
        // entry has no discount. In that case the type flags and extra strings keep their earlier
        // values.
        if(data == null || (data.payTypeInfo==null||data.payTypeInfo.size()<1||data.payTypeInfo.get(0).discount==null)) {
            monthDetailRl.setVisibility(View.GONE);
        } else {
            monthDetailRl.setVisibility(View.VISIBLE);

            // The first entry's discount amount chooses the type: 5 sets isRenewType, 7 sets
            // isSignType, and any other value clears both.
            if (5 == data.payTypeInfo.get(0).discount.amount) {
                isRenewType = true;
            } else if (7 == data.payTypeInfo.get(0).discount.amount) {
                isSignType = true;
            } else {
                isRenewType = false;
                isSignType = false;
            }

            // When either flag is set, the first entry's extra must be non-null, since its key and
            // value are read directly.
            if(isSignType||isRenewType){
                appleContent1 = data.payTypeInfo.get(0).extra.key;
                appleContent2 = data.payTypeInfo.get(0).extra.value;
            }


            TextView levelTypeTxt = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_4);
            TextView monthTypeTxt = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_1);
            TextView actualPriceStr = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_2);
            TextView actualBuyStr = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_3);
            // Title views 4, 1, 2 and 3 receive autoRenewAgreeOffTips, chargeSuccessTime,
            // payTypeNameStr and maxDiffPriceStr, in that order.
            levelTypeTxt.setText(autoRenewAgreeOffTips);
            monthTypeTxt.setText(chargeSuccessTime);
            actualPriceStr.setText(payTypeNameStr);
            actualBuyStr.setText(maxDiffPriceStr);

            TextView levelTypeTxt2 = (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_4);
            TextView levelTypeInfoTxt = (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_4_1);
            levelTypeTxt2.setText(data.productName);

            // The period tips line appears only when data.actPeriodTips is non-empty.
            if (!StringUtils2.isEmpty(data.actPeriodTips)) {
                levelTypeInfoTxt.setText(data.actPeriodTips);
                levelTypeInfoTxt.setVisibility(View.VISIBLE);
            }else{
                levelTypeInfoTxt.setVisibility(View.GONE);
            }

            TextView monthTypeTxt2 = (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_1);

            TextView actualPriceStr2= (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_5);
            monthTypeTxt2.setText(actualPriceTips);
            // The struck-through original price appears only when data.originalDutPrice is
            // non-empty. Its text is built from originPriceTips: with "25" it reads "(原价25)".
            // Otherwise the view keeps the layout's text.
            if (!TextUtils.isEmpty(data.originalDutPrice)) {
                actualPriceStr2.setText("(原价" + originPriceTips + ")");
                actualPriceStr2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                actualPriceStr2.getPaint().setAntiAlias(true);//抗锯齿
            }

            TextView actualPriceStr3= (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_2);

            TextView actualPriceStr4= (TextView) monthDetailRl.findViewById(R.id.month_detail_title_2_1);
            actualPriceStr4.setTextColor(ResourceConfig.getInstance().getColor("ar_next_text_color"));
            TextView chargePriceInfo = (TextView) monthDetailRl.findViewById(R.id.month_detail_title_2_info);

            actualPriceStr3.setText(data.doPayTime);
            // The line under the second title prefers the first entry's payTypeId, then
            // data.dutFailMsg, and is hidden when both are empty.
            if (!StringUtils2.isEmpty(data.payTypeInfo.get(0).payTypeId)) {
                actualPriceStr4.setText(data.payTypeInfo.get(0).payTypeId);
                actualPriceStr4.setVisibility(View.VISIBLE);
            }else if(!StringUtils2.isEmpty(data.dutFailMsg)){
                actualPriceStr4.setText(data.dutFailMsg);
                actualPriceStr4.setVisibility(View.VISIBLE);
            }else{
                actualPriceStr4.setVisibility(View.GONE);
            }
            // The info view is shown and clickable only when data.allDutTypeDutTimeTips is
            // non-empty. Each tap inflates and shows a new dialog holding allDutTypeTips and those
            // timing tips.
            if (!StringUtils2.isEmpty(data.allDutTypeDutTimeTips)) {

                chargePriceInfo.setVisibility(View.VISIBLE);
                chargePriceInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        View dialogContent = View.inflate(activity, R.layout.p_autorenew_cancel_result_dialog, null);
                        if (dialogContent != null) {

                            final PayAlertDialog cancelDialog = PayAlertDialog.createCustomDialog(activity,
                                    dialogContent);
                            cancelDialog.show();

                            TextView dialogMessage = (TextView) dialogContent.findViewById(R.id.dialog_title);
                            TextView dialogTitle = (TextView) dialogContent.findViewById(R.id.content_txt_1);
                            // dialog_title shows allDutTypeTips, and content_txt_1 shows
                            // data.allDutTypeDutTimeTips.
                            dialogMessage.setText(allDutTypeTips);
                            dialogTitle.setText(data.allDutTypeDutTimeTips);

                            TextView closeBtn = (TextView) dialogContent.findViewById(R.id.close_button);
                            // This close button only dismisses; unlike the one in
                            // showCancelResultDialog, it does not notify the callback.
                            closeBtn.setText(R.string.p_i_know);
                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (cancelDialog != null) {
                                        cancelDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
            }else{
                chargePriceInfo.setVisibility(View.GONE);
            }
            TextView actualBuyStr2= (TextView) monthDetailRl.findViewById(R.id.month_detail_subtitle_3);
            actualBuyStr2.setText(data.payTypeInfo.get(0).discount.label);

            // The arrow and the detail click are added only for a plain type (neither flag set)
            // and only when isCancelDialog is true. When either flag is set, the label stays
            // plain.
            if (!isRenewType && !isSignType) {

                if (isCancelDialog) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.p_arrow_14);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    actualBuyStr2.setCompoundDrawables(null, null, drawable, null);
                    actualBuyStr2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onDetailClick();
                        }
                    });
                }
            }
            // The time prompt appears only for the renew type (amount 5), with a non-null
            // timePrompt and a non-empty data.dataUpdateTime. Its icon URL is timePrompt.text, and
            // its text joins levelTypeTips1, the update time and autoRenewAgreeOnTips, so "A",
            // "T", "B" give "ATB". Every other case hides both views.
            if (isRenewType) {
                if (timePrompt != null&&!StringUtils2.isEmpty(data.dataUpdateTime)) {
                    timePromptTxt.setVisibility(View.VISIBLE);
                    timePromptImg.setVisibility(View.VISIBLE);
                    timePromptImg.setTag(timePrompt.text);
                    ImageLoaderManager.load(timePromptImg);
                    timePromptTxt.setText(levelTypeTips1+data.dataUpdateTime+autoRenewAgreeOnTips);
                }else{
                    timePromptTxt.setVisibility(View.GONE);
                    timePromptImg.setVisibility(View.GONE);
                }
            }else {
                timePromptTxt.setVisibility(View.GONE);
                timePromptImg.setVisibility(View.GONE);
            }
        }
    }
    //TODO 这个dialog可以拆出来
    public void showIosCancelDialog(final Activity activity,String dialogTitle,String dialogBtnName) {
        // Lists the two extra strings stored by the last bindMonthlyDetail, showing null or empty
        // values as empty text; the close button only dismisses.
        View dialogContent = View.inflate(activity, R.layout.p_autorenew_ios_cancel_dialog, null);
        if (dialogContent != null) {
            final PayAlertDialog iosDialog = PayAlertDialog.createCustomDialog(activity, dialogContent);
            iosDialog.show();

            TextView cancelTitle = (TextView) dialogContent.findViewById(R.id.title);
            cancelTitle.setText(dialogTitle);
            TextView applecontent1 = (TextView) dialogContent.findViewById(R.id.apple_content_1);
            applecontent1.setText(TextUtils.isEmpty(appleContent1)?"":appleContent1);

            TextView applecontent2 = (TextView) dialogContent.findViewById(R.id.apple_content_2);
            applecontent2.setText(TextUtils.isEmpty(appleContent2)?"":appleContent2);

            TextView closeBtn = (TextView) dialogContent.findViewById(R.id.to_close_btn);
            closeBtn.setText(dialogBtnName);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iosDialog != null) {
                        iosDialog.dismiss();
                    }
                }
            });

        }
    }

    public void showCancelResultDialog(final Activity activity,final String cancelData,String dialogTitle,String dialogWarning,String dialogBtnName) {
        View dialogContent = View.inflate(activity, R.layout.p_autorenew_cancel_result_dialog, null);
        if (dialogContent != null) {
            final PayAlertDialog cancelDialog = PayAlertDialog.createCustomDialog(
                    activity, dialogContent);
            cancelDialog.show();
            // setCancelable(false) is applied after show(). The close button dismisses the dialog
            // and then, if a callback is set, passes it cancelData.
            cancelDialog.setCancelable(false);

            TextView dialogTitleTxt = (TextView) dialogContent.findViewById(R.id.dialog_title);
            TextView dailogContentTxt = (TextView) dialogContent.findViewById(R.id.content_txt_1);
            dialogTitleTxt.setText(dialogTitle);
            dailogContentTxt.setText(dialogWarning);

            TextView closeBtn = (TextView) dialogContent.findViewById(R.id.close_button);
            closeBtn.setText(dialogBtnName);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }

                    if (MonthlyView.this.callback != null) {
                        MonthlyView.this.callback.onCancelClick(cancelData);
                    }
                }
            });
        }
    }


    /**
     * Receives taps: onRenewClick from the open button with bindUserInfo's isRenew, onDetailClick
     * from the discount label in the plain type, and onCancelClick from the cancel-result dialog's
     * close button.
     */
    public interface Callback2 {
        void onDetailClick();
        void onCancelClick(String cancelData);
        void onRenewClick(boolean isRenew);
    }

}
