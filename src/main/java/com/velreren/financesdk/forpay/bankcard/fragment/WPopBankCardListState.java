package com.velreren.financesdk.forpay.bankcard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.bankcard.adapter.WPopBankCardListAdapter;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListBaseView;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;

/**
 * 银行卡列表: the cards the user has bound, to pick one (or add one) for the page that opened the
 * list. Its arguments come from WPopBankCardListActivity's extras (fromPage, cardId, isSetPwd,
 * orderCode, partner); the presenter loads the list when the page is shown.
 */
public class WPopBankCardListState extends PayBaseFragment implements BankCardListPresenter {

    private BankCardListBaseView presenter;
    private WPopBankCardListAdapter adapter;

    @Override
    public void setPresenter(BankCardListBaseView presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_bank_card_list_for_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.p_w_choose_card));
        if (presenter != null) {
            setBackListener(presenter.goBack());
        }
        RecyclerView list = (RecyclerView) findViewOf(R.id.p_w_card_list_container);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new WPopBankCardListAdapter((WPopBankCardListActivity) getActivity());
        adapter.setSource(getArgument("fromPage"));
        list.setAdapter(adapter);
        if (presenter != null) {
            presenter.onInputEnd();
        }
    }

    private String getArgument(String key) {
        return getArguments() != null ? getArguments().getString(key) : null;
    }

    /**
     * The card the opener had chosen stays selected; without one the first card is.
     */
    @Override
    public void showBankList(WBankCardListModel data) {
        dismissDialogs();
        if (!isActivityAlive() || adapter == null) {
            return;
        }
        String cardId = getArgument("cardId");
        if (!TextUtils.isEmpty(cardId)) {
            data.cardId = cardId;
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /** The partner whose cards are listed. */
    @Override
    public String getBankListKey() {
        String partner = getArgument("partner");
        return partner == null ? "" : partner;
    }

    @Override
    public void showLoading() {
        showLoading5();
    }

    /**
     * An empty message (the request failed) shows the general load error.
     */
    @Override
    public void showError(String errorMessage) {
        dismissDialogs();
        if (!isActivityAlive()) {
            return;
        }
        ToastUtils2.showToast(getActivity(),
                TextUtils.isEmpty(errorMessage) ? getString(R.string.p_getdata_error) : errorMessage);
    }
}
