/*
 * A phone-number form for claiming a gift coupon, split into a view (this fragment) and a
 * GetCouponPresenter. The presenter is built in onViewCreated with this fragment as its view. The
 * get button hands it the typed phone text, and it answers through showLoading, dismissLoading and
 * showGetSuccessDialog. The success dialog offers two ways out: "use later" just finishes the host
 * activity, while "use now" puts the received GiftInfo into an RESULT_OK intent before finishing.
 * The get button's clickable state follows whether the phone field is empty.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.GiftInfo;
import com.iqiyi.vipcashier.contract.IGetCouponContract;
import com.iqiyi.vipcashier.contract.IGetCouponPresenter;
import com.iqiyi.vipcashier.presenter.GetCouponPresenter;

public class GetCouponFragment extends PayBaseFragment implements IGetCouponContract.IView {

    private IGetCouponPresenter presenter;
    private EditText phoneInput;
    private View getButton;
    private View closeButton;
    private View contentContainer;
    private PayAlertDialog dialog;
    /**
     * Written by showGetSuccessDialog and read later by returnGiftResult when the user picks "use
     * now".
     */
    private GiftInfo giftInfo;

    public static GetCouponFragment newInstance() {
        return new GetCouponFragment();
    }

    @Override
    public Context getContext() {
        // When detached from an activity, this falls back to the application context held by the
        // base pay manager's singleton, so the presenter still has a context to use.
        Context context = getActivity();
        if (context == null) {
            context = com.iqiyi.basepay.pay.PayManager.getInstance().appContext;
        }
        return context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.p_vip_coupon_get_by_tel, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The keyboard stays hidden when the page opens, and the window resizes instead of being
        // covered once the keyboard appears.
        payActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Created after bindViews, which is safe because the click listener reads the presenter
        // field only when tapped; setPresenter can later replace this instance.
        presenter = new GetCouponPresenter(this);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    private void bindViews(View view) {
        phoneInput = view.findViewById(R.id.phone_edit);
        getButton = view.findViewById(R.id.get_btn);
        closeButton = view.findViewById(R.id.close_btn);
        contentContainer = view.findViewById(R.id.content_container);
        // Number keypad; the signed flag also allows a sign character in the field.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone text is handed to the presenter, which checks it and asks for the gift.
                presenter.requestCoupon(getPhoneText());
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Runs after every edit: typing "1" enables the button, and deleting back to ""
                // disables it.
                setGetButtonEnabled(!StringUtils2.isEmpty(phone));
            }
        });
        // The field is empty when bound, so the button starts disabled without waiting for a text
        // change.
        setGetButtonEnabled(false);
    }

    private void setGetButtonEnabled(boolean enabled) {
        // Only clickability is toggled, not the enabled state; the background swap between the two
        // drawables is the visual cue.
        getButton.setClickable(enabled);
        if (enabled) {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_25d41d);
        } else {
            getButton.setBackgroundResource(R.drawable.p_draw_10dp_cccccc);
        }
    }

    private String getPhoneText() {
        if (phoneInput == null) {
            return "";
        }
        return phoneInput.getText().toString();
    }

    @Override
    public void setPresenter(IGetCouponPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void dismissLoading() {
        dismissDialogs();
    }

    @Override
    public void showGetSuccessDialog(GiftInfo data) {
        // Stored before the checks, so returnGiftResult uses the latest value even if the dialog
        // is skipped for a null result or an unready activity.
        this.giftInfo = data;
        if (!isActivityReady() || data == null) {
            return;
        }
        dialog = PayAlertDialog.createDialog(getActivity());
        dialog.setMessage(getString(R.string.p_vip_coupon_get_success));
        dialog.setSubMessage(getString(R.string.p_vip_coupon_get_success_info, maskPhone()));
        dialog.setPositiveButton(getString(R.string.p_vip_coupon_use_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                closeActivity();
            }
        });
        dialog.setPositiveButtonColor(getResources().getColor(R.color.p_color_0abe06));
        dialog.setPositiveButtonBackground(getResources().getDrawable(R.drawable.p_draw_10dp_rb_white));
        dialog.setNegativeButton(getString(R.string.p_vip_coupon_use_at_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog();
                returnGiftResult();
            }
        });
        dialog.setNegativeButtonColor(getResources().getColor(R.color.p_color_0abe06));
        // The sub-message holds the masked phone number and may span up to three lines.
        dialog.setSubMessageMaxLines(3);
        dialog.show();
        // Hidden only after the dialog is shown, so the form disappears behind the dialog and
        // never comes back in this fragment.
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Keeps the first three digits and masks the rest with a fixed four stars: "13812345678"
     * becomes "+138****". Input shorter than three characters gives "", and so does a missing
     * field.
     */
    private String maskPhone() {
        if (phoneInput == null) {
            return "";
        }
        String phone = phoneInput.getText().toString();
        if (phone.length() < 3) {
            return "";
        }
        return "+" + phone.substring(0, 3) + "****";
    }

    private void closeActivity() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each gift field is copied as its own extra when a gift is present. The later put under the
     * "giftInfo" key stores the whole object, replacing the string from the same key above, and it
     * runs even when giftInfo is null.
     */
    private void returnGiftResult() {
        Intent intent = new Intent();
        if (giftInfo != null) {
            intent.putExtra("giftId", giftInfo.giftId);
            intent.putExtra("level", giftInfo.level);
            intent.putExtra("giftname", giftInfo.giftname);
            intent.putExtra("giftInfo", giftInfo.giftInfo);
            intent.putExtra("giftType", giftInfo.giftType);
            intent.putExtra("giftNum", giftInfo.giftNum);
            intent.putExtra("ruleId", giftInfo.ruleId);
        }
        intent.putExtra("giftInfo", giftInfo);
        // Sets the result before finishing, so the calling activity receives RESULT_OK together
        // with these extras.
        payActivity.setResult(Activity.RESULT_OK, intent);
        payActivity.finish();
    }
}
