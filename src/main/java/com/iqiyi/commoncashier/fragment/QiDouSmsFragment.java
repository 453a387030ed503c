/*
 * Runs the phone-bill QiDou recharge screen as the view of an IQiDouTelPayPresenter. onViewCreated
 * reads the uri from the arguments, builds the amount grid and the two buttons, then starts the
 * cashier load. The cashier answer arrives in updateQiDouView, which stores it and preselects a
 * product. The get-code button sends the amount and phone through requestCode, and its answer in
 * showHalfScreenPay stores the message info and reveals the code field. The confirm button needs
 * that message info and sends it with the phone and code; the confirm answer goes to the inherited
 * handlePayResult, and a load failure swaps the pay layout for a retry view.
 */
package com.iqiyi.commoncashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.QiDouProductAdapter;
import com.iqiyi.commoncashier.config.ThemeConfigs;
import com.iqiyi.commoncashier.contract.IQiDouTelPayConstract;
import com.iqiyi.commoncashier.contract.IQiDouTelPayPresenter;
import com.iqiyi.commoncashier.model.FragmentConfig;
import com.iqiyi.commoncashier.model.QiDouProduct;
import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayConfirmInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.commoncashier.presenter.QiDouTelPayPresenter;

/**
 * QiDou recharge paid by phone bill with an SMS code (the common cashier's "tel_qidou" page, and
 * the recharge page's phone link): the user picks an amount, enters the phone number and asks for
 * the code; the answer opens the code entry (or the pay page it names); the code confirms the
 * payment, whose result goes to the common result page.
 */
public class QiDouSmsFragment extends CommonBaseFragment implements IQiDouTelPayConstract.IView {

    private Uri uri;
    private IQiDouTelPayPresenter presenter;
    /**
     * Set by every cashier answer, even when the view is not ready to draw it; requestCode does
     * nothing while it is null.
     */
    private QiDouTelPayCashierInfo cashierInfo;
    /**
     * Set by the code request's answer; confirm does nothing until then, so the code can't be
     * confirmed before one was asked for.
     */
    private QiDouTelPayGetMsgInfo msgInfo;
    /**
     * Follows the grid's check events and is reset on each cashier answer; requestCode refuses
     * with a toast while it is null.
     */
    private QiDouProduct selectedProduct;
    private QiDouProductAdapter productAdapter;

    private View payView;
    private TextView balanceText;
    private EditText phoneEdit;
    private View codeLayout;
    private EditText codeEdit;

    /**
     * The uri travels as a string under "uri_data" and is read back in onViewCreated with
     * UriBundles.toUri(getArguments()).
     */
    public static QiDouSmsFragment newInstance(Uri uri) {
        QiDouSmsFragment fragment = new QiDouSmsFragment();
        Bundle args = new Bundle();
        args.putString("uri_data", uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_qd_sms_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uri = UriBundles.toUri(getArguments());
        // payFrom takes the uri's partner parameter; without a uri it keeps its inherited value
        // and no cashier load is started below.
        if (uri != null) {
            payFrom = uri.getQueryParameter("partner");
        }
        FragmentConfig uiConfig = ThemeConfigs.getTheme();
        setTitleBar(getString(R.string.p_qd_tel_title), uiConfig.topTextColor, uiConfig.topBackColor,
                uiConfig.topBackPicName);

        payView = view.findViewById(R.id.qd_sms_pay_layout);
        balanceText = view.findViewById(R.id.qd_count);
        phoneEdit = view.findViewById(R.id.qd_sms_phone);
        codeLayout = view.findViewById(R.id.qd_sms_code_layout);
        codeEdit = view.findViewById(R.id.qd_sms_code);

        productAdapter = new QiDouProductAdapter(getActivity());
        productAdapter.setColors(uiConfig.mainColor, uiConfig.textColor, uiConfig.marketColor);
        productAdapter.setUnit("qidou");
        // Only the checked product is kept; finishing an input needs nothing here.
        productAdapter.setListener(new QiDouProductAdapter.ProductSelectListener() {
            @Override
            public void onProductChecked(QiDouProduct product, boolean userCheck) {
                selectedProduct = product;
            }

            @Override
            public void onInputDone() {
            }
        });
        ((GridView) view.findViewById(R.id.qd_orders)).setAdapter(productAdapter);

        view.findViewById(R.id.qd_sms_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        view.findViewById(R.id.qd_sms_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Created after the views and listeners exist, because the load's answers write into the
        // views found above.
        presenter = new QiDouTelPayPresenter(getActivity(), this);
        if (uri != null) {
            presenter.loadCashierInfo(uri);
        }
    }

    private void requestCode() {
        if (cashierInfo == null) {
            return;
        }
        if (selectedProduct == null) {
            ToastHelper.showToast(getActivity(), getString(R.string.pay_vip_input_amount));
            return;
        }
        // The phone is trimmed, so a field of only spaces counts as empty and gets the phone hint
        // toast.
        String phone = phoneEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(phone)) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_qd_tel_phone_hint));
            return;
        }
        // The chosen product's amount goes in the presenter's certification_id slot and the
        // trimmed phone as phone_number.
        presenter.requestGetMsg(cashierInfo, selectedProduct.amount, phone);
    }

    private void confirm() {
        if (msgInfo == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(code)) {
            ToastHelper.showToast(getActivity(), getString(R.string.p_qd_tel_code_hint));
            return;
        }
        // Sends the message info's pay type and partner order number, the phone field as it reads
        // now (trimmed) and the trimmed code.
        presenter.confirmPay(msgInfo.payType, msgInfo.partnerOrderNo, phoneEdit.getText().toString().trim(), code);
    }

    @Override
    public void setPresenter(IQiDouTelPayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        hideLoading();
    }

    @Override
    public void dismissLoading() {
        dismissDialogs();
    }

    @Override
    public void close() {
        // Finishes the host activity only while the fragment is attached, so a late callback does
        // nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void updateQiDouView(QiDouTelPayCashierInfo info, String oldPayType) {
        cashierInfo = info;
        // The info is stored before the readiness check, so a later tap can still use it even if
        // nothing was drawn.
        if (!isActivityReady()) {
            return;
        }
        hideEmptyView();
        payView.setVisibility(View.VISIBLE);
        balanceText.setText(info.qd);
        // The first product whose checked is "1" wins, otherwise the first product: with checked
        // values "0", "1", "1" the second is chosen. A null or empty list leaves selectedProduct
        // null and the grid unchanged.
        selectedProduct = null;
        if (info.products != null && !info.products.isEmpty()) {
            for (QiDouProduct product : info.products) {
                if ("1".equals(product.checked)) {
                    selectedProduct = product;
                    break;
                }
            }
            if (selectedProduct == null) {
                selectedProduct = info.products.get(0);
            }
            productAdapter.setProducts(info.products);
            productAdapter.select(selectedProduct);
        }
    }

    @Override
    public void showReLoadView(String title, String msg, String code) {
        if (!isActivityReady()) {
            return;
        }
        payView.setVisibility(View.GONE);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reloads only when there is a uri and the network is up; otherwise the
                // tap does nothing and the retry view stays.
                if (uri != null && StringUtils2.isNetworkAvailable(getActivity())) {
                    presenter.loadCashierInfo(uri);
                }
            }
        });
    }

    @Override
    public void showHalfScreenPay(QiDouTelPayGetMsgInfo info) {
        // Stored even when the view is not ready, so confirm can still proceed; the code field is
        // shown only when it is.
        msgInfo = info;
        if (isActivityReady()) {
            codeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toPayResultView(QiDouTelPayConfirmInfo confirmInfo) {
        // The confirm answer is turned into a cashier result for the inherited result handling.
        handlePayResult(confirmInfo.generateCashierResult());
    }
}
