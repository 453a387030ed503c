/*
 * Shows a form that collects a name and an identification number, enables its next button only
 * while both fields hold text, and sends both values to a certification request whose outcome
 * reaches a caller-supplied ResultCallback. Callers set the partner, activity and callback, then
 * call initViews before bindListeners, because bindListeners uses the child views that initViews
 * looks up. Text watchers on the two fields keep the hints, clear buttons and next button in step
 * with the input, and dismiss detaches those watchers again. A successful check passes the
 * returned status to the callback, while the close button reports an empty string.
 */
package com.iqiyi.commoncashier.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.PayBaseUtils;
import com.iqiyi.basepay.util.PayDrawableUtils;
import com.iqiyi.basepay.util.PayColorConfig;
import com.iqiyi.basepay.util.PayThemeUtils;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.config.CashierConfigurator;
import com.iqiyi.commoncashier.config.CashierThemeConfig;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.analytics.CashierAnalytics;
import com.iqiyi.commoncashier.model.CertData;
import com.velreren.net.adapter.INetworkCallback;

public class PayCheckIdnoView extends LinearLayout {
    private View rootView;
    private TextView nameHint, identificationHint, nextButton;
    private EditText nameEdit, identificationEdit;
    private ImageView nameCloseButton,identificationCloseButton;
    private View nameDivider,identificationDivider,titlePanel,closeButton;
    private TextView pageTitle;
    /**
     * Kept as fields so that dismiss can detach the same watcher instances that bindListeners
     * attached.
     */
    private TextWatcher nameWatcher, identificationWatcher;
    /**
     * Sent with both analytics events, the page show in bindListeners and the next click in
     * verifyIdentity.
     */
    private String partner;
    private ResultCallback resultCallback;
    /**
     * Used to hide the soft keyboard in dismiss and passed to the certification request, so it
     * must be set before either runs.
     */
    private Activity activity;
    /**
     * None of the constructors inflate the layout, so initViews must be called before the view
     * shows anything.
     */
    public PayCheckIdnoView(Context context) {
        super(context);
    }

    public PayCheckIdnoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCheckIdnoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayCheckIdnoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * The button is enabled only when neither field is empty according to PayBaseUtils.isEmpty.
     * For example, name "A" with an empty identification gives a disabled button at alpha 0.8, and
     * filling both gives alpha 1. The themed text color and the rounded background with 22dp on
     * every corner are reapplied on each call.
     */
    private void updateNextButton() {
        boolean enable =  !PayBaseUtils.isEmpty(nameEdit.getText().toString()) && !PayBaseUtils.isEmpty(identificationEdit.getText().toString());
        nextButton.setEnabled(enable);
        PayThemeUtils.setTextColor(nextButton, "");
        PayDrawableUtils.setRoundedBackground(nextButton, PayColorConfig.getInstance().getColor(""), PayColorConfig.getInstance().getColor(""), PayBaseUtils.dipToPx(getContext(), 22.0f), PayBaseUtils.dipToPx(getContext(), 22.0f), PayBaseUtils.dipToPx(getContext(), 22.0f), PayBaseUtils.dipToPx(getContext(), 22.0f));
        if (enable) {
            nextButton.setAlpha(1f);
        } else {
            nextButton.setAlpha(0.8f);
        }
    }
    /**
     * Reads the fields assigned in initViews, which is why initViews calls it last.
     */
    private void applyStyles() {
        PayThemeUtils.setBackgroundColor(findViewById(R.id.page_container), "");
        PayThemeUtils.setTextColor((TextView) findViewById(R.id.check_title), "");
        PayThemeUtils.setTextColor((TextView) findViewById(R.id.check_sub_title), "");
        PayThemeUtils.setTextColor(nameHint, "");
        PayThemeUtils.setHintTextColor(nameEdit, "");
        PayThemeUtils.setTextColor(nameEdit, "");
        PayThemeUtils.setDrawable(nameCloseButton, "");
        PayThemeUtils.setBackgroundColor(nameDivider, "");
        PayThemeUtils.setTextColor(identificationHint, "");
        PayThemeUtils.setHintTextColor(identificationEdit, "");
        PayThemeUtils.setTextColor(identificationEdit, "");
        PayThemeUtils.setDrawable(identificationCloseButton, "");
        PayThemeUtils.setBackgroundColor(identificationDivider, "");
    }
    public void setOnResultCallback(ResultCallback resultCallback){
        this.resultCallback = resultCallback;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The null checks let this run before bindListeners has created the watchers or before
     * initViews has found the fields.
     */
    public void dismiss() {
        setVisibility(GONE);
        if(identificationWatcher != null && identificationEdit != null){
            identificationEdit.removeTextChangedListener(identificationWatcher);
        }
        if(nameEdit != null && nameWatcher != null){
            nameEdit.removeTextChangedListener(nameWatcher);
        }
        PayBaseUtils.hideSoftKeyboard(activity);
    }
    public void notifyCancel(){
        if(resultCallback!=null){
            resultCallback.onResult("");
        }
    }
    /**
     * Inflating with this view as the root attaches the layout to it, so rootView and this view
     * are the same view.
     */
    public void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_check_idno, this);
        // Configuration and theme are set up before any PayThemeUtils call below.
        CashierConfigurator.init(getContext(), ApiEnvironment.from(getContext()));
        CashierThemeConfig.load();
        titlePanel = rootView.findViewById(R.id.page_title_pannel);
        PayThemeUtils.setBackgroundColor(titlePanel, "");
        closeButton = rootView.findViewById(R.id.page_close_btn);
        PayThemeUtils.setDrawable(closeButton, "pic_top_back");
        pageTitle = rootView.findViewById(R.id.page_Title);
        PayThemeUtils.setTextColor(pageTitle, "");
        nameHint = rootView.findViewById(R.id.check_name);
        identificationHint = rootView.findViewById(R.id.check_identification);
        nextButton = rootView.findViewById(R.id.check_next_btn);
        nameEdit = rootView.findViewById(R.id.name_edit);
        nameCloseButton = rootView.findViewById(R.id.name_close);
        identificationCloseButton = rootView.findViewById(R.id.identification_close);
        nameDivider = rootView.findViewById(R.id.name_divider);
        identificationDivider = rootView.findViewById(R.id.identification_divider);
        identificationEdit = rootView.findViewById(R.id.identification_edit);
        applyStyles();
    }

    /**
     * Both fields are cleared and their clear buttons hidden by hand, because on the first call no
     * watcher is attached yet to do it.
     */
    public void bindListeners() {
        nameEdit.setText("");
        nameCloseButton.setVisibility(GONE);
        PayThemeUtils.setBackgroundColor(nameDivider, "");
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches refresh the next button. An empty field makes its hint INVISIBLE,
                // so the hint keeps its space, and its clear button GONE.
                if (PayBaseUtils.isEmpty(nameEdit.getText().toString())) {
                    updateNextButton();
                    nameHint.setVisibility(View.INVISIBLE);
                    nameCloseButton.setVisibility(View.GONE);
                    PayThemeUtils.setBackgroundColor(nameDivider, "");
                } else {
                    updateNextButton();
                    nameHint.setVisibility(View.VISIBLE);
                    nameCloseButton.setVisibility(View.VISIBLE);
                    PayThemeUtils.setBackgroundColor(nameDivider, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Removing the watcher before adding it keeps this watcher object from being registered
        // twice on the field.
        nameEdit.removeTextChangedListener(nameWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
        nameCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and disables the
                // next button.
                nameEdit.setText("");
            }
        });
        identificationEdit.setText("");
        identificationCloseButton.setVisibility(GONE);
        PayThemeUtils.setBackgroundColor(identificationDivider, "");
        identificationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the name watcher, so either field emptying disables the next button.
                if (PayBaseUtils.isEmpty(identificationEdit.getText().toString())) {
                    updateNextButton();
                    identificationHint.setVisibility(View.INVISIBLE);
                    identificationCloseButton.setVisibility(View.GONE);
                    PayThemeUtils.setBackgroundColor(identificationDivider, "");
                } else {
                    updateNextButton();
                    identificationHint.setVisibility(View.VISIBLE);
                    identificationCloseButton.setVisibility(View.VISIBLE);
                    PayThemeUtils.setBackgroundColor(identificationDivider, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        identificationEdit.removeTextChangedListener(identificationWatcher);
        identificationEdit.addTextChangedListener(identificationWatcher);
        identificationCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                identificationEdit.setText("");
            }
        });
        // Sets the initial state. Both fields were just cleared, so the button starts disabled at
        // alpha 0.8.
        updateNextButton();
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nameEdit!=null&&identificationEdit!=null) {
                    // The raw field text is sent unchanged. The only check on it is the emptiness
                    // check that enables this button.
                    verifyIdentity(nameEdit.getText().toString(), identificationEdit.getText().toString());
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is hidden before the cancel is reported, so the callback runs with the
                // form already gone.
                dismiss();
                notifyCancel();
            }
        });
        CashierAnalytics.sendPageShow(partner);
    }
    /**
     * Sends the name and identification number in a certification request, and sends the
     * next-click analytics event after sendRequest returns, whatever the response turns out to be.
     */
    public void verifyIdentity(String name,String identification){
        CertRequestFactory.create(activity, "", name, identification).sendRequest(new INetworkCallback<CertData>() {
            @Override
            public void onErrorResponse(Exception exception) {
                // A network error only shows a toast. The callback is not invoked and the form
                // stays open, so the user can retry.
                PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
            }

            @Override
            public void onResponse(CertData certData) {
                if(certData != null){
                    String status = certData.checkStatus;
                    // Any status other than "SUCC" shows the server's msg, or the generic error
                    // string when msg is empty, and leaves the callback untouched.
                    if(!"SUCC".equals(status)){
                        if(!PayBaseUtils.isEmpty(certData.msg)){
                            PayToast.showToast(getContext(), certData.msg);
                        }
                        else
                            PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                    }
                    else{
                        // Here the status passed on is "SUCC".
                        resultCallback.onResult(status);
                    }
                } else {
                    // A null response shows the generic error and reports an empty string, the
                    // same value the close button reports.
                    PayToast.showToast(getContext(), getContext().getString(R.string.p_qd_check_id_error));
                    resultCallback.onResult("");
                }
            }
        });
        CashierAnalytics.sendNextClick(partner);
    }
    /**
     * Receives "SUCC" on a successful check, or an empty string on cancel or a null response.
     */
    public interface ResultCallback{
        void onResult(String status);
    }
}
