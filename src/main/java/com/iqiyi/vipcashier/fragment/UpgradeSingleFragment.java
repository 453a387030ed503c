/*
 * Shows a cashier page for buying a single movie or episode product and paying for it, either in
 * the app or by QR code. The presenter is set through setPresenter, then asked for data in
 * onResume, and answers through updateView or updateNetError. On success bindData fills the title,
 * products, pay types, QR panel, gifts, agreements and price card from the stored
 * UpgradeSingleData. Choosing a product rebuilds the pay types, QR panel and price card in that
 * order, because each later step reads the product and pay type picked by the earlier ones. A
 * finished, failed or QR-confirmed payment replaces this page with the result fragment.
 */
package com.iqiyi.vipcashier.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.env.ApiEnvironment;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderUtils;
import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.PingbackStats;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.SessionHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.AnimationHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SpanUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.util.VersionUtils;
import com.iqiyi.basepay.view.RoundedImageSpan;
import com.iqiyi.payment.model.PayRequestParams;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.SingleGiftAdapter;
import com.iqiyi.vipcashier.adapter.SingleProductAdapter;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.contract.IUpgradeSingleContract;
import com.iqiyi.vipcashier.contract.IUpgradeSinglePresenter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.ProductInfo;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.pingback.PasswordFreeHelper;
import com.iqiyi.vipcashier.presenter.UpgradeSinglePresenter;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;
import com.iqiyi.vipcashier.util.PayTypeHelper;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;
import com.iqiyi.vipcashier.views.VipQrcodeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeSingleFragment extends VipBaseFragment implements IUpgradeSingleContract.IUpgradeSingleView, PayView {

    /**
     * Set by setPresenter; when it is null, onResume never requests data and the page stays empty.
     */
    private IUpgradeSinglePresenter presenter;
    /**
     * Null means the page has no data yet, or has just handed off to the result page; onResume
     * loads data again whenever it is null.
     */
    private UpgradeSingleData upgradeData;

    /**
     * Page parameters read from the launch Uri in onCreate and passed to the data request, the pay
     * request and the pingbacks.
     */
    private String albumId;
    private String supportVipDiscount;
    private String fromSource;
    private String moviePid;
    private String vipType;
    private String channelCode;
    private String sourceVersion;
    private String diyTag;

    /**
     * Index into upgradeData.productList of the chosen product; selectedProduct is only updated
     * when this index is in range.
     */
    private int selectedPosition;
    private ProductInfo selectedProduct;
    private PayType selectedPayType;

    /**
     * Set when binding finishes, so every doPay call reports the time elapsed between the page
     * being ready and the pay request.
     */
    private long startNanos = 0;

    private RecyclerView productRecyclerView;
    private SingleProductAdapter productAdapter;

    private PayTypesView payTypesView;
    private VipPayTypeAdapter payTypeAdapter;

    private VipQrcodeView qrcodeView;

    private RecyclerView giftRecyclerView;
    private SingleGiftAdapter giftAdapter;
    private View giftDivider;

    private VipAgreeView agreePanel;
    private View upDivider;
    private View bottomDivider;

    private VipDetailPriceCard priceCard;

    private View contentPanel;

    private TextView vodNameText;
    private TextView vodSubNameText;
    private TextView vodThirdNameText;

    private View closeButton;

    private VipNopassView nopassView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pad flag and both skins are applied before any view exists, so later ThemeManager
        // colour lookups see this page's theme.
        isPad = ApiEnvironment.isPad(getActivity());
        VipSkinHelper.applyCommonSkin(getActivity(), isPad);
        VipSkinHelper.applyVipTypeSkin(getActivity(), "1", isPad);
        CommonUtils.setPageBackground(getActivity(), ThemeManager.getInstance().getColor("userInfo_bg_color"));

        Uri uri = UriUtils.fromBundle(getArguments());
        if (uri != null) {
            channelCode = uri.getQueryParameter("fc");
            sourceVersion = uri.getQueryParameter("fv");
            // An empty or missing fv falls back to the default version, so the pay parameters
            // never carry an empty version.
            if (CommonUtils.isEmpty(sourceVersion)) {
                sourceVersion = VersionUtils.getDefaultVersion();
            }
            moviePid = uri.getQueryParameter("moviePid");
            vipType = uri.getQueryParameter("viptype");
            supportVipDiscount = uri.getQueryParameter("supportVipDiscount");
            // The flag is normalised to exactly "1" or "0"; any other value, or none, becomes "0".
            if (!"1".equals(supportVipDiscount)) {
                supportVipDiscount = "0";
            }
            fromSource = uri.getQueryParameter("from");
            // Normalised the same way as supportVipDiscount: only "1" is kept, everything else
            // becomes "0".
            if (!"1".equals(fromSource)) {
                fromSource = "0";
            }
            albumId = uri.getQueryParameter("aid");
            diyTag = uri.getQueryParameter("diy_tag");
        }
        // Records who was logged in at entry; onResume compares the current user against it.
        launchKey = UserInfoHelper.currentKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated without attaching to the container, as the fragment framework requires; the
        // views are looked up later in onViewCreated.
        View view = inflater.inflate(R.layout.p_upgrade_single_frament, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is refreshed only for a logged-in user, before the user check below reads
        // the current key.
        if (UserInfoHelper.isLoggedIn()) {
            SessionHelper.refresh();
        }
        // Only an entry without a login closes the page. A change from one logged-in user to
        // another keeps the page open.
        if (!(UserInfoHelper.currentKey().equals(launchKey)) && CommonUtils.isEmpty(launchKey)) {//进入时未登录且当前用户已变化，关闭页面
            close();
            return;
        }
        // Because jumpToResult clears upgradeData, coming back to this page fetches fresh data
        // instead of showing a stale selection.
        if (presenter != null && this.upgradeData == null) {
            showLoading();
            presenter.requestUpgradeSingleData(albumId, moviePid, vipType, supportVipDiscount, fromSource);
        }
        pageTracker.resume();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering and leaving use the shared cashier animations instead of the transition given
        // by the framework.
        if (enter) {
            return AnimationHelper.enterAnimation();
        }
        return AnimationHelper.exitAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before initView, so the lookups that follow work on the created
        // layout.
        attachView(this);
        initView();
    }

    @Override
    public void updateNetError(String currentTimeLong, String errorCode, String dopayTime, String qosTime) {
        // The loading view is dismissed before the alive check, so it is cleared even when the
        // fragment has gone away.
        dismissLoading();
        if (!isFragmentAlive()) {
            return;
        }
        // A network failure sends the error pingback and the QoS data, reports the failure, resets
        // the stats and closes the page, because nothing can be shown.
        PingbackSender.send("upgradesingle", "ErrorResponse" + errorCode, currentTimeLong);
        PayToast.show(getActivity(), getString(R.string.p_single_get_data_wrong));
        updateQosHashMap("qiyue_vod", currentTimeLong, "0", dopayTime, qosTime, "0",
                diyTag, channelCode, "upgradesingle");
        PingbackStats.report(currentTimeLong, "80130000");
        PingbackStats.reset();
        close();
    }

    @Override
    public void updateView(UpgradeSingleData bodyData, String currentTimeLong, String dopayTime, String qosTime) {

        dismissLoading();
        if (!isFragmentAlive()) {
            return;
        }
        // Taken before binding, so the formatted elapsed value below measures how long bindData
        // took.
        long spendTime = System.nanoTime();
        long currentTimeMills = System.currentTimeMillis();
        if (bodyData != null) {
            // Only the code A00000 counts as success; any other code, or a null body, ends in a
            // toast and closes the page.
            if ("A00000".equals(bodyData.code)) {
                upgradeData = bodyData;
                bindData(true);
                PingbackSender.send("upgradesingle", "", currentTimeLong);
                String qosReqSpendTime = TimeUtils.formatElapsed(spendTime);
                updateQosHashMap("qiyue_vod", currentTimeLong, bodyData.cost, "",
                        "", qosReqSpendTime, diyTag, channelCode, "upgradesingle");
                PingbackStats.report(currentTimeLong, "0");
                // The shared stats timing is cleared after the success report and its end time and
                // duration text are filled, then flushed once.
                PingbackStats.baseTime = 0;
                PingbackStats.endTimeText = TimeUtils.formatTime(currentTimeMills);
                PingbackStats.durationText = TimeUtils.formatTime(PingbackStats.startTime);
                PingbackStats.flush();
            } else {
                PingbackStats.reset();
                String errorMsg;
                String backMsg = bodyData.msg;
                // The server message is shown when it is present; otherwise the generic
                // load-failure text is used.
                if (CommonUtils.isEmpty(backMsg)) {
                    errorMsg = getString(R.string.p_single_get_data_wrong);
                } else {
                    errorMsg = backMsg;
                }
                PayToast.show(getActivity(), errorMsg);
                PingbackSender.send("upgradesingle", bodyData.code, currentTimeLong);
                updateQosHashMap("qiyue_vod", currentTimeLong, bodyData.cost, PingbackFailType.defaultType,
                        bodyData.code, "", diyTag, channelCode, "upgradesingle");
                PingbackStats.report(currentTimeLong, "80130001");
                PingbackStats.reset();
                close();
            }
        } else {
            PingbackStats.reset();
            PingbackSender.send("upgradesingle", "ShowDataNull", currentTimeLong);
            PayToast.show(getActivity(), getString(R.string.p_single_get_data_wrong));
            updateQosHashMap("qiyue_vod", currentTimeLong, "", PingbackFailType.defaultType, PingbackErrorCode.noData, "",
                    diyTag, channelCode, "upgradesingle");
            PingbackStats.report(currentTimeLong, "80130001");
            PingbackStats.reset();
            close();
        }
        PasswordFreeHelper.pingbackLoadSuccess(moviePid, albumId, channelCode);
    }

    /**
     * Order matters: the product list picks selectedProduct, the pay types then set
     * selectedPayType, and the QR panel and price card read both. The skin is applied last so the
     * colours cover views bound just before.
     */
    private void bindData(boolean isSingleMovie) {
        boolean padScreen = ApiEnvironment.isPad(getContext());
        bindTitleInfo();
        initProductList();
        initPayTypes();
        refreshQrcode();
        initGiftList();
        initAgreePanel();
        initPriceCard();
        refreshSkin();
        this.isPad = padScreen;
        // Marks the moment the page became ready; each later doPay reports the time elapsed since
        // then.
        startNanos = System.nanoTime();
    }

    @Override
    protected void onPayResult(String orderCode, String failReason, String payType, String resultCode, String dopayTime, String authComplete) {
        jumpToResult(orderCode, failReason, payType, dopayTime);
    }

    @Override
    public void setPresenter(IUpgradeSinglePresenter presenter) {
        // A null argument makes the fragment create and keep its own default presenter bound to
        // this view.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new UpgradeSinglePresenter(this);
        }
    }

    /**
     * Only looks up the views that exist before data arrives; the data-driven views are found
     * during bindData.
     */
    private void initView() {
        contentPanel = findView(R.id.contentPannel);
        initContentPanel(contentPanel);
        vodNameText = (TextView) findView(R.id.vodName);
        vodSubNameText = (TextView) findView(R.id.vodSubName);
        vodThirdNameText = (TextView) findView(R.id.vodThirdName);
        closeButton = findView(R.id.vod_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button follows the same back path as the system back action.
                    doback();
                }
            });
        }
        qrcodeView = (VipQrcodeView) findView(R.id.qrcode_pannel);
    }

    private void bindTitleInfo() {
        // resultList and colors are parallel lists: the text at each index is drawn in the colour
        // at the same index, so every add to one is paired with an add to the other.
        List<String> resultList = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int mainTextColor = ThemeManager.getInstance().getColor("color_upgrade_single_desc_text");
        int subTextColor = ThemeManager.getInstance().getColor("color_text_banner_title");


        // The pre-sale layout is used only when the product is pre-sale and has a shelf time;
        // otherwise the normal buy or episode layout is used.
        if (upgradeData.isPreSale && !CommonUtils.isEmpty(upgradeData.productShelf)) {
            final String title = getString(R.string.p_single_pre_sale_movie, upgradeData.productName);
            vodNameText.setText(title);

            // The title is shown at once as plain text, and the icon is added when it loads; a
            // load error leaves the plain title.
            if (!CommonUtils.isEmpty(upgradeData.preSaleIcon)) {//标题末尾追加图标
                ImageLoaderUtils.load(getContext(), upgradeData.preSaleIcon, new AbstractImageLoader.ImageLoadCallback() {
                    @Override
                    public void onErrorResponse(int errorCode) {
                        PayLogger.log("UpgradeSingleFragment", "Image load error,errorCode=" + errorCode);
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        // The image can arrive after the fragment is detached, so a missing
                        // context stops the span from being built.
                        if (getContext() == null) {
                            return;
                        }
                        // A trailing space is appended, and the image span covers just that one
                        // character at index title.length(). For a 10-character title the span
                        // covers index 10 to 11.
                        SpannableStringBuilder builder = new SpannableStringBuilder(title + " ");
                        RoundedImageSpan rs = new RoundedImageSpan(getContext(), bitmap);
                        int radius = CommonUtils.dp2px(getContext(), 5);
                        rs.setCornerRadius(radius);
                        builder.setSpan(rs, title.length(), title.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        vodNameText.setText(builder);
                    }
                }, true);
            }

            resultList.add(getString(R.string.p_single_movie_deadline_is));
            colors.add(mainTextColor);
            // The sub line reads: deadline label, shelf time, " to ", expire time, with the labels
            // and times in alternating colours.
            resultList.add(TimeUtils.formatDate(upgradeData.productShelf, "yyyy-MM-dd HH:mm"));
            colors.add(subTextColor);

            resultList.add(" " + getString(R.string.p_to) + " ");
            colors.add(mainTextColor);
            resultList.add(TimeUtils.formatDate(upgradeData.productExpire, "yyyy-MM-dd HH:mm"));
            colors.add(subTextColor);

            if (!CommonUtils.isEmpty(upgradeData.preSaleText)) {
                vodThirdNameText.setText(upgradeData.preSaleText);
                vodThirdNameText.setVisibility(View.VISIBLE);
            } else {
                vodThirdNameText.setVisibility(View.GONE);
            }
        } else {
            // For productType "1" the title joins the product name and sub-name, and the sub line
            // shows the episode number.
            if ("1".equalsIgnoreCase(upgradeData.productType)) {
                //noinspection all
                String title = getString(R.string.p_single_buy_movie, upgradeData.productName) + upgradeData.productSubName;
                vodNameText.setText(title);
                resultList.add(getString(R.string.p_single_movie_deadline3));
                colors.add(mainTextColor);
                // A missing episode number is stored back as an empty string, so the coloured text
                // never gets a null piece.
                if (CommonUtils.isEmpty(upgradeData.productEpisodeNum)) {
                    upgradeData.productEpisodeNum = "";
                }
                resultList.add(upgradeData.productEpisodeNum);
                colors.add(subTextColor);
            } else {
                vodNameText.setText(getString(R.string.p_single_buy_movie, upgradeData.productName));
                // For other products the period text and the "to" label are joined into the label,
                // followed by the deadline.
                resultList.add(getString(R.string.p_single_movie_expire) + upgradeData.productPeriodText + getString(R.string.p_to));
                colors.add(mainTextColor);
                resultList.add(upgradeData.productDeadline);
                colors.add(subTextColor);
            }
            // The third line is shown only when an episode description exists, and is hidden
            // otherwise.
            if (!CommonUtils.isEmpty(upgradeData.productEpisodeDesc)) {
                vodThirdNameText.setText(upgradeData.productEpisodeDesc);
                vodThirdNameText.setVisibility(View.VISIBLE);
            } else {
                vodThirdNameText.setVisibility(View.GONE);
            }
        }
        SpanUtils.setColoredText(vodSubNameText, resultList.toArray(new String[0]), colors.toArray(new Integer[0]));
    }

    private void initProductList() {
        // Looked up through the activity rather than the fragment's root view.
        productRecyclerView = getActivity().findViewById(R.id.productRecyleView);
        // A null or empty product list hides the list, leaves selectedProduct unset, and so hides
        // the pay types, QR panel and price card too.
        if (upgradeData == null || upgradeData.productList == null || upgradeData.productList.size() <= 0) {
            productRecyclerView.setVisibility(View.GONE);
        } else {
            productRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(OrientationHelper.VERTICAL);
            productRecyclerView.setLayoutManager(llm);
            // Passing -1 leaves the default choice to the adapter; its reported position is used
            // only if it is a valid index into the list.
            productAdapter = new SingleProductAdapter(getContext(), upgradeData.productList, -1);
            productRecyclerView.setAdapter(productAdapter);
            selectedPosition = productAdapter.getSelectPostion();
            if (selectedPosition >= 0 && selectedPosition < upgradeData.productList.size()) {
                selectedProduct = upgradeData.productList.get(selectedPosition);
            }
            productAdapter.setOnProductCallback(new SingleProductAdapter.ProductCallback() {
                @Override
                public void onProductSelected(ProductInfo product, int position) {
                    selectedPosition = position;
                    if (upgradeData != null && upgradeData.productList != null) {
                        if (selectedPosition >= 0 && selectedPosition < upgradeData.productList.size()) {
                            selectedProduct = upgradeData.productList.get(selectedPosition);
                        }
                    }
                    // Rebuilt in the same order as bindData, so the price card reads the pay type
                    // that initPayTypes has just chosen for the new product.
                    initPayTypes();
                    refreshQrcode();
                    initPriceCard();

                }
            });
            productRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (upgradeData != null && upgradeData.productList != null) {
                        // Each item except the last gets a negative bottom offset of 10dp, so it
                        // overlaps the next item. With three products, positions 0 and 1 overlap
                        // and position 2 does not.
                        if (parent.getChildPosition(view) != upgradeData.productList.size() - 1) {//除最后一项外，产品项向上重叠
                            outRect.bottom = -CommonUtils.dp2px(getContext(), 10);
                        }
                    }
                }
            });
        }
    }

    private void initPayTypes() {
        // QR-pay products are paid through the QR panel, so the in-app pay type list is not built
        // for them.
        if (selectedProduct == null || selectedProduct.isQrPay) {
            return;
        }
        List<PayType> payTypes = new ArrayList<>();
        payTypes = selectedProduct.payTypes;
        payTypesView = (PayTypesView) findView(R.id.paymethod_line);
        // A new adapter is created on every call, so switching products replaces the previous pay
        // type items.
        payTypeAdapter = new VipPayTypeAdapter(3);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int position) {
                setPayType(payType);
                return true;
            }
        });
        // The product's own pay types are shown. The view's default pick, if it has one, becomes
        // selectedPayType right away, without waiting for a tap.
        if (payTypes != null && payTypes.size() > 0) {
            payTypesView.setVisibility(View.VISIBLE);
            payTypesView.setPayTypes(payTypes, "");
            if (payTypesView.getSelectedPayType() != null) {
                setPayType(payTypesView.getSelectedPayType());
            }
        } else {
            payTypesView.setVisibility(View.GONE);
        }

    }

    private void setPayType(PayType payType) {
        // Each selection, whether made by the user or by default, also sends the pay-type
        // pingback.
        selectedPayType = payType;
        PasswordFreeHelper.pingbackPayTypeSelected(payType.payType, moviePid);
    }

    public void refreshQrcode() {
        if (qrcodeView == null) {
            return;
        }
        // The QR panel is shown only for a QR-pay product. It gets the price model, order info and
        // pay params with autoRenew "0"; any other product hides it.
        if (selectedProduct != null && selectedProduct.isQrPay) {
            qrcodeView.setDetailModel(buildPriceDetailModel());
            qrcodeView.setInfo(getActivity(), selectedProduct.orderCode, selectedProduct.orderName);
            qrcodeView.setDoPayParams(buildPayParams("0"));
            qrcodeView.show();
            qrcodeView.setCallback(new VipQrcodeView.PaySuccessCallback() {
                @Override
                public void onOrderPaid(String orderCode) {
                    // A paid QR order goes to the result page with a fixed pay type string and no
                    // fail reason or request time.
                    jumpToResult(orderCode, "", "378", "");
                }
            });
        } else {
            qrcodeView.hide();
        }

    }

    /**
     * Needs a non-null selectedProduct; both callers check this first. The price is a plain sum of
     * fields with no coupon or red packet.
     */
    private VipDetailPriceCard.PriceDetailModel buildPriceDetailModel() {
        VipDetailPriceCard.PriceDetailModel model = new VipDetailPriceCard.PriceDetailModel();
        model.hasDiscount = false;
        model.couponPrice = 0;
        model.redPacketPrice = 0;
        model.currency = "CNY";
        // The original price is amount plus discount, and the paid price is fee plus price. For
        // example, amount 30 and discount 10 give an original price of 40.
        model.originalPrice = selectedProduct.amount + selectedProduct.discount;
        model.payPrice = selectedProduct.fee + selectedProduct.price;
        return model;
    }


    /**
     * Needs a non-null selectedProduct. autoRenew is passed through unchanged: "0" for a normal
     * payment, "1" or the option picked in the no-password dialog for password-free payments.
     */
    public PayRequestParams buildPayParams(String autoRenew) {
        PayRequestParams params = new PayRequestParams();

        String orderChildID = selectedProduct.bizKey;
        String bossPlanID = "YOUR_PARTNER_ID";
        params.partner = bossPlanID;
        params.pid = orderChildID;
        // With no pay type chosen (the QR path can reach this), an empty pay type is sent.
        String payType = selectedPayType != null ? selectedPayType.payType : "";
        params.payType = payType;
        params.albumId = albumId;
        params.fc = channelCode;
        params.fv = sourceVersion;
        params.extraInfo = selectedProduct.extraInfo;
        params.cashierType = "upgradesingle";
        if (upgradeData != null) {
            params.productType = upgradeData.productType;
        }
        params.payScene = "3";
        // An auto-pay entry is added only when the product has subscribe tips. It is a one-element
        // JSON array with productCode and amount, plus autoRenew only when that value is "3".
        if (!CommonUtils.isEmpty(selectedProduct.subscribeTips)) {
            JSONArray autoPayInfos = new JSONArray();
            try {
                JSONObject subAuto = new JSONObject();
                subAuto.put("productCode", selectedProduct.productCode);
                subAuto.put("amount", selectedProduct.productAmount);
                if ("3".equals(selectedProduct.autoRenew)) {
                    subAuto.put("autoRenew", selectedProduct.autoRenew);
                }
                autoPayInfos.put(0, subAuto);
            } catch (JSONException e) {
                PayLogger.logError(e);
            }
            params.autoPayInfo = autoPayInfos.toString();
        }
        params.autoRenew = autoRenew;
        // dutSelected is set only when the chosen pay type has dut tips and is a dut pay type;
        // otherwise it stays unset.
        if (selectedPayType != null && !CommonUtils.isEmpty(selectedPayType.dutTips)
                && PayTypeHelper.isDutPayType(selectedPayType.payType)) {
            params.dutSelected = "true";
        }
        return params;
    }

    private void initGiftList() {
        giftRecyclerView = (RecyclerView) findView(R.id.giftView);
        giftDivider = findView(R.id.gift_divider);

        // A null gift group hides the grid and its divider. A non-null but empty group still shows
        // them.
        if (upgradeData.giftCardLocationGroup != null) {
            int giftNum = upgradeData.giftCardLocationGroup.size();
            LinearLayoutManager glm = new GridLayoutManager(getContext(), 1);
            // Zero or one gift uses one column; two or more use two columns. For example, three
            // gifts fill two rows.
            if (giftNum >= 2) {
                glm = new GridLayoutManager(getContext(), 2);
            }
            glm.setOrientation(LinearLayoutManager.VERTICAL);
            giftRecyclerView.setLayoutManager(glm);
            giftRecyclerView.setVisibility(View.VISIBLE);
            giftAdapter = new SingleGiftAdapter(getContext(), upgradeData.giftCardLocationGroup, "", albumId);
            giftRecyclerView.setAdapter(giftAdapter);
            giftDivider.setVisibility(View.VISIBLE);
        } else {
            giftRecyclerView.setVisibility(View.GONE);
            giftDivider.setVisibility(View.GONE);
        }
    }

    private void initAgreePanel() {
        agreePanel = (VipAgreeView) findView(R.id.agree_pannel);
        upDivider = findView(R.id.upDivider);
        bottomDivider = findView(R.id.bottomDivider);

        // The agreement panel and both dividers are always shown; the panel gets the single
        // exchange-code location and the FAQ location.
        agreePanel.setVisibility(View.VISIBLE);
        upDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        List<Location> agreeLocation = new ArrayList<>();
        agreeLocation.add(upgradeData.expcodeData);
        agreePanel.bindData(agreeLocation, upgradeData.FAQLoaction, null, "1", "",
                true, 3);
    }

    private void initPriceCard() {
        priceCard = (VipDetailPriceCard) findView(R.id.price_card);
        // The price card is hidden when there is no product or when the product is paid by QR,
        // since the QR panel then shows the price.
        priceCard.setPriceMode(1);
        if (selectedProduct != null && !selectedProduct.isQrPay) {
            priceCard.setVisibility(View.VISIBLE);
        } else {
            priceCard.setVisibility(View.GONE);
            return;
        }
        // The pay button callback and the price details are set only once a pay type is selected,
        // so startPay can safely read selectedPayType.
        if (selectedPayType != null) {
            priceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                @Override
                public void onPayClick() {
                    startPay();
                }
            });

            priceCard.setDetailModel(buildPriceDetailModel());

            priceCard.setPayType(selectedPayType.payType);
            // The service agreement line is added only when the data carries that location.
            if (upgradeData.vipServiceAgreementLocation != null) {
                Location location = upgradeData.vipServiceAgreementLocation;
                priceCard.setAgreement(location.text, location.url, upgradeData.agreementUpdate, "singleviptype");
            }
        }


    }

    private void startPay() {
        // Payment is blocked with a toast when there is no network, before any pingback is sent.
        if (!CommonUtils.isNetworkAvailable(hostContext)) {
            PayToast.show(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        PasswordFreeHelper.pingbackPayClick(moviePid, selectedPayType.payType);
        // A logged-out user is sent to login instead of paying; after returning, a new tap on pay
        // is needed to start the payment.
        if (!UserInfoHelper.isLoggedIn()) {//去登录
            ActionRouter.openLogin(hostContext, 1, null);
        } else {
            requestPay();
        }
    }

    private void requestPay() {
        // Three paths pick autoRenew. A pay type without password-free opened pays with "0".
        // Password-free without the window pays with "1". Otherwise the no-password view decides.
        boolean needSignPayType = selectedPayType != null && selectedPayType.passwordFreeOpened;
        if (!needSignPayType) {
            doPay(selectedPayType.payType, "upgradesingle", buildPayParams("0"), true, TimeUtils.formatElapsed(startNanos));
        } else {
            if (!upgradeData.showPasswordFreeWindow) {
                doPay(selectedPayType.payType, "upgradesingle", buildPayParams("1"), true, TimeUtils.formatElapsed(startNanos));
            } else {
                final String autoRenew = "1";
                nopassView = (VipNopassView) findView(R.id.nopass);
                // When the view decides no dialog is needed, it plays a success animation and pays
                // with "1" when the animation ends. Otherwise it shows the pay info and pays with
                // the option the user picks.
                if (!nopassView.shouldShowDialog()) {
                    nopassView.playSuccessAnimation(selectedPayType.iconUrl, selectedPayType.name);
                } else {
                    nopassView.bindPayInfo(selectedPayType.iconUrl, selectedPayType.name,
                            upgradeData.productName,
                            priceCard != null ? priceCard.getNeedPayPrice() : "",
                            selectedPayType.passwordFreeOpenTips);
                }
                nopassView.setVisibility(View.VISIBLE);
                nopassView.setOnCallback(new VipNopassView.NopassCallback() {
                    @Override
                    public void onOptionSelected(String option) {
                        doPay(selectedPayType.payType, "upgradesingle", buildPayParams(option), true, TimeUtils.formatElapsed(startNanos));
                        PasswordFreeHelper.pingbackOption(option);
                    }

                    @Override
                    public void onClose() {
                        // Closing the dialog only sends a pingback; no payment is made.
                        PasswordFreeHelper.pingbackClose();
                    }

                    @Override
                    public void onAnimationDone() {
                        nopassView.setVisibility(View.GONE);
                        doPay(selectedPayType.payType, "upgradesingle", buildPayParams(autoRenew), true, TimeUtils.formatElapsed(startNanos));
                    }
                });
                PasswordFreeHelper.pingbackShow();
            }
        }
    }

    @Override
    protected void onPayCancelled(String orderCode, String payType, String paymentTime, String partnerId, String paymentId, boolean isOrderDetailDissmiss) {
        // A cancel only shows a toast and the page stays open for another attempt.
        PayToast.show(hostContext, getString(R.string.p_cancel_pay));
    }

    private void jumpToResult(String orderCode, String failReason, String payType, String dopayTime) {
        // Clearing the data here makes onResume reload the page if the user comes back from the
        // result page.
        this.upgradeData = null;
        Uri uri = Uri.parse("qypay://payment/order?orderCode=" + orderCode);
        UpgradeSingleResultFragment fragment = new UpgradeSingleResultFragment();
        // The presenter is built for the result fragment and its reference is not kept here.
        new UpgradeSingleResultPresenter(fragment);
        Bundle bundle = UriUtils.toBundle(uri);
        bundle.putString("fail", failReason);
        if (!CommonUtils.isEmpty(payType)) {
            bundle.putString("paytype", payType);
        }
        bundle.putString("dopayrequesttime", dopayTime);
        // The result page gets the fail reason, the pay type only when it is non-empty, the
        // request time, this cashier's type and the collected QoS data.
        bundle.putString("cash", "upgradesingle");
        bundle.putSerializable("qosdata", qosData);
        fragment.setArguments(bundle);
        pushFragment(fragment, true);
    }

    @Override
    public void refreshSkin() {
        // Each view is checked for null because the skin can be refreshed before data binding has
        // found the dividers.
        if (contentPanel != null) {
            contentPanel.setBackgroundColor(ThemeManager.getInstance().getColor("color_vip_page_back"));
        }
        if (vodNameText != null) {
            vodNameText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_main_text"));
        }
        if (vodThirdNameText != null) {
            vodThirdNameText.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_desc_text"));
        }
        if (giftDivider != null) {
            giftDivider.setBackgroundColor(ThemeManager.getInstance().getColor("color_upgrade_single_divider"));
        }
        if (upDivider != null) {
            upDivider.setBackgroundColor(ThemeManager.getInstance().getColor("color_upgrade_single_divider"));
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(ThemeManager.getInstance().getColor("color_upgrade_single_divider"));
        }
    }

}
