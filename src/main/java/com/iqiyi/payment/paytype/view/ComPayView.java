/*
 * Shows a compact cashier list of pay types for one product inside a RecyclerView. setData stores
 * the activity, partner and product codes, creates a PayPresenter and sends the product query. The
 * response is merged into productMap, and the entry for selectedProductKey is checked before
 * showPayTypes builds the adapter. filterPayTypes and preparePayTypes decide which pay types are
 * shown and recount the fold, expand and extra rows; notifyHeight turns those counts into a pixel
 * height for ViewCallback, which also gets the price. Each query outcome is reported through
 * sendQos, and the loading dialog follows the presenter's verify, resume and detach calls.
 */
package com.iqiyi.payment.paytype.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackErrors;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.PingbackStep;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.PayPresenter;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.pay.RetryableAction;
import com.iqiyi.payment.paytype.adapter.ComPayViewAdapter;
import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.request.cashier.CashierApi;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements PayView so the presenter can open and close the verifying dialog; the list itself is
 * drawn by ComPayViewAdapter inside the inflated RecyclerView.
 */
public class ComPayView extends RelativeLayout implements PayView {
    private static final String TAG = "ComPayView";

    private View rootView;
    private RecyclerView recyclerView;
    private ComPayViewAdapter adapter;
    private Activity activity;
    private String partnerId;

    private PayPresenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Colors and image URLs passed to ComPayViewAdapter. When none was set, initColors fills a
     * default set before the first render.
     */
    public static class ColorConfig {
        public int primaryColor;
        public int accentColor;
        public int textColor;
        public String backgroundImageUrl;
        public String iconImageUrl;
        public int unselectedColor;
        public String arrowImageUrl;
    }

    /**
     * onHeightChanged receives the pixel height from notifyHeight. onPriceChanged receives the
     * product's off_price plus the selected pay type's price.
     */
    public interface ViewCallback {
        void onHeightChanged(int height);
        void onPriceChanged(Long totalPrice);
    }

    private ViewCallback callback;
    public void setCallback(ViewCallback c) {
        this.callback = c;
    }

    /**
     * Set once in initView, so every QoS record sent by this view carries the same tag.
     */
    private String pingbackTag = "";

    private List<ProductItem> productList = null;
    private ColorConfig colors = null;

    /**
     * Row counts from the last filterPayTypes or preparePayTypes pass, read by notifyHeight.
     * foldCount and expandCount count visible viewtype 1 rows. extraCount is 1 when any visible
     * row has another viewtype, and preparePayTypes leaves it at 0.
     */
    private int foldCount = 0;
    private int expandCount = 0;
    private int extraCount = 0;

    /**
     * Products from every query, keyed by product code; a later response overwrites entries with
     * the same code. product is the entry for selectedProductKey, which takes the first non-empty
     * code seen and then stays fixed.
     */
    private Map<String, EasyCashierInfo.ComProduct> productMap = null;
    private String selectedProductKey = "";
    private EasyCashierInfo.ComProduct product = null;

    public static class ProductItem {
        public String productCode;
    }

    /**
     * Null is ignored, so once a config is given, initColors never replaces it with the defaults.
     */
    public void setColors(ColorConfig colors) {
        if (colors != null) {
            this.colors = colors;
        }
    }

    /**
     * Entry point after construction. Each call creates a new presenter and starts the product
     * query, so the list appears only after the network answer.
     */
    public void setData(Activity activity, String partnerId, List<ProductItem> productList) {
        this.activity = activity;
        this.partnerId = partnerId;
        this.productList = productList;
        presenter = PayPresenter.create(4, activity, this);
        getData();
    }

    /**
     * Meant for the host's resume: closes any dialog left open by onVerifying before resuming the
     * presenter. Does nothing before setData or after detach, when presenter is null.
     */
    public void setOnResume() {
        if (presenter != null) {
            dismissLoading();
            presenter.resume();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called while a payment is being verified. The dialog stays open until dismissLoading runs
     * from setOnResume or on detach.
     */
    @Override
    public void onVerifying(int verified) {
        showLoading();
    }

    /**
     * Nulling the presenter after release makes later setOnResume calls a no-op, and the dialog is
     * closed so it does not outlive the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissLoading();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * After the usual request, this posts a pass that measures with EXACTLY specs at the current
     * width and height and lays out at the current bounds. Child changes such as adapter updates
     * are then applied on the next message loop turn without waiting on a parent layout pass.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    public ComPayView(Context context) {
        super(context);
        initView();
    }

    public ComPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor. It inflates the layout into this view, finds the RecyclerView
     * and creates the QoS tag.
     */
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_com_pay_view, this);
        recyclerView = rootView.findViewById(R.id.payList);
        pingbackTag = QosPingbackSender.generateTag();
    }

    private QosDataModel qosModel = null;
    /**
     * Builds one QoS record for the product query. reqtm is the elapsed time, and the success path
     * passes an empty failtype and errorCode. All other fields are fixed, except the partner taken
     * from setData.
     */
    protected void sendQos(String reqtm, String failtype, String errorCode, String drawtm) {
        qosModel = new QosDataModel();
        qosModel.diy_step = PingbackStep.REQUEST;
        qosModel.diy_tag = pingbackTag;
        qosModel.diy_reqtm = reqtm;
        qosModel.diy_backtm = "";
        qosModel.diy_failtype = failtype;
        qosModel.diy_failcode = errorCode;
        qosModel.diy_src = "";
        qosModel.diy_drawtm = drawtm;
        qosModel.diy_cashier = "common_easy";
        qosModel.diy_partner = partnerId;

        qosModel.diy_quiet = "0";
        qosModel.diy_testmode = "0";
        qosModel.diy_getskutm = "0";
        qosModel.diy_iscache = "0";

        QosPingbackSender.send(qosModel);
    }

    private void onRequestDone() {
    }

    /**
     * Sends a fixed page-view record whose pay_biz is the given value; showPayTypes passes the
     * partner id.
     */
    public void sendPingback(String biz) {
        PayPingback pingback = PingbackSender.obtain();
        pingback.addParam("t", "22");
        pingback.addParam("rpage", "pay_common_cashier_easy");
        pingback.addParam("business", "55_1_2");
        pingback.addParam("bstp", "55");
        pingback.addParam("pay_biz", biz);
        pingback.sendViaMaker();
    }

    /**
     * Builds the product code list and sends the query. Each code is followed by a comma, and an
     * empty code is sent as EMPTY_PRODUCT. For example, codes A, empty, B give
     * "A,EMPTY_PRODUCT,B,", and a null or empty list gives "EMPTY_PRODUCT,".
     */
    private void getData() {
        StringBuilder prodCodes = new StringBuilder();
        Long price = 0L;

        if (productList == null || productList.size() < 1) {
            prodCodes.append("EMPTY_PRODUCT,");
        } else {
            for (int i = 0; i < productList.size(); i++) {
                if (!CommonUtils.isEmpty(productList.get(i).productCode)) {
                    prodCodes.append(productList.get(i).productCode + ",");
                    // Only the first non-empty code is chosen, and only while no key is set yet.
                    if (CommonUtils.isEmpty(selectedProductKey)) {
                        selectedProductKey = productList.get(i).productCode;
                    }
                } else {
                    prodCodes.append("EMPTY_PRODUCT,");
                }
            }
        }

        HttpRequest<EasyCashierInfo> request = CashierApi.queryProducts(partnerId, prodCodes.toString(), price);

        // Start point for the elapsed time that every QoS record of this query reports.
        long requestTime = System.nanoTime();
        request.sendRequest(new INetworkCallback<EasyCashierInfo>() {
            @Override
            public void onResponse(EasyCashierInfo response) {
                String timeCost = TimeUtils.elapsedSince(requestTime);

                // step 1 : check null
                if (response == null) {
                    onRequestDone();
                    sendQos(timeCost, PingbackFailType.RESPONSE_ERROR, PingbackErrors.EMPTY_RESPONSE, "");
                    return;
                }

                // step 2 : check error code in response
                if (!"SUC00000".equals(response.code)) {
                    onRequestDone();
                    sendQos(timeCost, PingbackFailType.RESPONSE_ERROR, response.code, "");
                    return;
                }

                // step 3 : check product map
                if (response.productMap == null) {
                    onRequestDone();
                    sendQos(timeCost, PingbackFailType.RESPONSE_ERROR, PingbackErrors.NO_PRODUCT, "");
                    return;
                }

                // Responses accumulate: the first map is kept, and later maps are merged into it.
                if (productMap == null) {
                    productMap = response.productMap;
                } else {
                    productMap.putAll(response.productMap);
                }

                // The selected product must exist and have at least one pay type, because
                // preparePayTypes and showPayTypes read payTypes without these checks.
                product = productMap.get(selectedProductKey);
                if (product == null) {
                    onRequestDone();
                    sendQos(timeCost, PingbackFailType.RESPONSE_ERROR, PingbackErrors.NO_PRODUCT, "");
                    return;
                } else {
                    if (product.payTypes == null || product.payTypes.size() <= 0) {
                        onRequestDone();
                        sendQos(timeCost, PingbackFailType.RESPONSE_ERROR, PingbackErrors.NO_PAY_TYPES, "");
                        return;
                    }
                }

                showPayTypes();

                // Success is reported after the list is built, with empty fail fields.
                sendQos(timeCost, "", "", "");
            }

            @Override
            public void onErrorResponse(Exception e) {
                String timeCost = TimeUtils.elapsedSince(requestTime);
                onRequestDone();
                sendQos(timeCost, PingbackFailType.REQUEST_ERROR, PingbackErrors.fromException(e), "");
            }
        });
    }

    /**
     * Height in pixels from the row counts: 47dp per fold row and 58dp per expand row. It adds
     * 16dp when there are no extra rows, otherwise 8dp plus 48dp per extra row. For example, fold
     * 2, expand 1, extra 0 gives 94+58+16 = 168dp; with extra 1 it gives 94+58+8+48 = 208dp. Each
     * term is converted to pixels separately.
     */
    private void notifyHeight() {
        int height = 0;
        if (extraCount <= 0) {
            height = foldCount * CommonUtils.dpToPx(getContext(), 47.0F) + expandCount * CommonUtils.dpToPx(getContext(), 58.0F) + CommonUtils.dpToPx(getContext(), 16.0F);
        } else {
            height = foldCount * CommonUtils.dpToPx(getContext(), 47.0F) + expandCount * CommonUtils.dpToPx(getContext(), 58.0F) + CommonUtils.dpToPx(getContext(), 8.0F)
                    + extraCount * CommonUtils.dpToPx(getContext(), 48.0F);
        }
        PayLogger.log(TAG, "total:" + height + " (show1:" + foldCount + ",show2:" + expandCount + ",show3:" + extraCount);

        if (this.callback != null) {
            this.callback.onHeightChanged(height);
        }
    }

    /**
     * Runs on the fold row click. It unhides every pay type by setting is_hide to "0" and recounts
     * fold and expand rows. When the last pay type has viewtype 2, it is removed from
     * product.payTypes itself, so the removal lasts for later filterPayTypes calls. The list must
     * not be empty because the last element is read.
     */
    private List<PayType> preparePayTypes() {
        extraCount = 0;
        expandCount = 0;
        foldCount = 0;
        for (int j = 0; j < product.payTypes.size(); j++) {
            product.payTypes.get(j).is_hide = "0";

            if (1 == product.payTypes.get(j).viewtype) {
                if ("CARDPAY".equals(product.payTypes.get(j).payType) && CommonUtils.isEmpty(product.payTypes.get(j).cardId)) {
                    expandCount = expandCount + 1;
                } else if (!CommonUtils.isEmpty(product.payTypes.get(j).promotion)) {
                    expandCount = expandCount + 1;
                } else {
                    foldCount = foldCount + 1;
                }
            }
        }
        if (product.payTypes.get(product.payTypes.size() - 1).viewtype == 2) {
            product.payTypes.remove(product.payTypes.size() - 1);
        }
        return product.payTypes;
    }

    /**
     * Runs once the query has succeeded. It fills the default colors, filters by the product's
     * selected index and creates the adapter with its click callbacks. It then reports the initial
     * price and height, attaches the adapter and sends the page record.
     */
    private void showPayTypes() {
        setVisibility(View.VISIBLE);
        initColors();

        List<PayType> list = filterPayTypes(product.selectPaytypeIndex);
        adapter = new ComPayViewAdapter(getContext(), list, product.selectPaytypeIndex, colors, new ComPayViewAdapter.PayTypeCallback() {
            @Override
            public void onPayTypeClick(int selectIndex, Long extraPrice) {
                PayLogger.log(TAG, "onSelected:" + selectIndex);
                // filterPayTypes stores the new index on the product and recounts rows before the
                // adapter gets the new list.
                List<PayType> renderList = filterPayTypes(selectIndex);
                adapter.setSelectIndex(renderList, selectIndex);

                adapter.notifyDataSetChanged();

                // Height is recomputed only when a callback exists, since notifyHeight reports
                // only to it.
                if (callback != null) {
                    callback.onPriceChanged(product.off_price + extraPrice);
                    notifyHeight();
                }
            }

            @Override
            public void onFoldClick() {
                // Shows every pay type; preparePayTypes resets the counts so the reported height
                // matches the expanded list.
                adapter.setList(preparePayTypes());
                adapter.notifyDataSetChanged();

                notifyHeight();
            }
        });

        // selectPaytypeIndex indexes the full payTypes list, and the bound check skips the initial
        // price and height when the index is out of range.
        if (callback != null && product.selectPaytypeIndex < product.payTypes.size()) {
            PayType pt = product.payTypes.get(product.selectPaytypeIndex);
            callback.onPriceChanged(product.off_price + pt.offPrice);

            notifyHeight();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        sendPingback(partnerId);
    }

    /**
     * Returns the pay types whose is_hide is not "1". The one at selectIndex gets recommend "1"
     * and the other visible ones "0"; hidden entries keep their old value. selectIndex counts
     * positions in the full list, hidden ones included. For example, visible rows [viewtype 1
     * without promotion, viewtype 1 CARDPAY without cardId, viewtype 2] give foldCount 1,
     * expandCount 1, extraCount 1.
     */
    private List<PayType> filterPayTypes(int selectIndex) {
        product.selectPaytypeIndex = selectIndex;
        List<PayType> list = new ArrayList<>();
        extraCount = 0;
        foldCount = 0;
        expandCount = 0;
        if (product.payTypes != null) {
            for (int j = 0; j < product.payTypes.size(); j++) {
                if (!"1".equals(product.payTypes.get(j).is_hide)) {
                    if (selectIndex == j) {
                        product.payTypes.get(j).recommend = "1";
                    } else {
                        product.payTypes.get(j).recommend = "0";
                    }

                    list.add(product.payTypes.get(j));

                    // A viewtype 1 row counts as an expand row when it is a card payment without a
                    // card id or carries a promotion. Otherwise it counts as a fold row.
                    if (1 == product.payTypes.get(j).viewtype) {
                        if ("CARDPAY".equals(product.payTypes.get(j).payType) && CommonUtils.isEmpty(product.payTypes.get(j).cardId)) {
                            expandCount = expandCount + 1;
                        } else if (!CommonUtils.isEmpty(product.payTypes.get(j).promotion)) {
                            expandCount = expandCount + 1;
                        } else {
                            foldCount = foldCount + 1;
                        }
                    } else {
                        // A flag, not a count: any number of other rows gives 1.
                        extraCount = 1;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Returns early when the activity is missing or finishing, since its window cannot host a
     * dialog. It also returns when a dialog is already showing, so repeated verify calls do not
     * stack dialogs.
     */
    public void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.show(getContext().getResources().getString(R.string.pay_verifying_other), 0, "pay_loading.json", 0);
    }

    /**
     * Defaults apply only when setColors never received a non-null config.
     */
    private void initColors() {
        if (colors == null) {
            colors = new ColorConfig();

            colors.primaryColor = 0xFF040F26;
            colors.accentColor = 0xFFFF7D00;
            colors.textColor = 0xFFFFFFFF;
            colors.unselectedColor = 0xFF8D939E;
            colors.backgroundImageUrl = "http://pic0.images.example/common/lego/20210316/db959027c1244d28b8b20c390b1a943c.png";
            colors.iconImageUrl = "http://pic2.images.example/common/lego/20210316/75e1f956511943e6be644b47ae6df87c.png";
            colors.arrowImageUrl = "http://pic1.images.example/common/lego/20210316/c41b59255e14487dae013de6d9250c12.png";
        }
    }

    @Override
    public void onRetryAction(String code, String msg, RetryableAction action) {

    }
}
