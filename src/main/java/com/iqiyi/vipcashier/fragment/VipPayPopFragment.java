/*
 * Runs a half-screen VIP payment popup. It loads cashier data through a presenter, shows the
 * products of the first store in payData, and rebinds the title, bundles, payment types,
 * agreements, QR code and price card whenever the product, payment type or auto-renew choice
 * changes. updateSuccess selects the presenter's product index, builds the product list and calls
 * refreshAll. User choices go through selectProduct and selectPayType, which set the shared fields
 * that every bind method reads. A pay tap goes through doPay, which either sends a logged-out user
 * to a login or mini-program flow or continues to checkPasswordFree, startPay and buildPayParams;
 * login round trips rely on QuickLoginPayManager.loginState and on the dataParams fields saved
 * before leaving, which onResume and refreshAll pick up on return.
 */
package com.iqiyi.vipcashier.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.log.PayLogger;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserInfoUpdater;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PayJumpUtils;
import com.iqiyi.basepay.util.PopAnimationUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.platform.ApiEnvironment;
import com.iqiyi.basepay.api.platform.PayPlatformAction;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.payment.manage.QuickLoginPayManager;
import com.iqiyi.payment.model.PayRequestParams;
import com.iqiyi.payment.pay.PayView;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.wx.WxUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.stat.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.helper.PartnerHelper;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.adapter.VipProductAdapter;
import com.iqiyi.vipcashier.contract.IVipPayPopContract;
import com.iqiyi.vipcashier.contract.IVipPayPopPresenter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.VipBundleItem;
import com.iqiyi.vipcashier.model.VipPayData;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.presenter.VipPayPopPresenter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;
import com.iqiyi.vipcashier.util.PayTypeHelper;
import com.iqiyi.vipcashier.views.VipAgreeView;
import com.iqiyi.vipcashier.views.VipAutoRenewView;
import com.iqiyi.vipcashier.views.VipBunndleView;
import com.iqiyi.vipcashier.views.VipDetailPriceCard;
import com.iqiyi.vipcashier.views.VipNopassView;
import com.iqiyi.vipcashier.views.VipPopProductTitleView;
import com.iqiyi.vipcashier.views.VipQrcodeView;
import com.iqiyi.vipcashier.views.VipSimpleUserView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class VipPayPopFragment extends VipBaseFragment implements IVipPayPopContract.IVipPayView, PayView
{
    /**
     * initViews fills these view references once. Most bind methods return early when their view
     * is null, so a layout without one of these ids simply leaves that section out.
     */
    private View contentPanel;
    private ImageView closeButton;
    private View scrollView;
    private VipSimpleUserView userView;
    private VipPopProductTitleView titleView;
    private RecyclerView productRecycler;
    private VipBunndleView bundleView;
    private PayTypesView payTypesView;
    private VipQrcodeView qrcodeView;
    private VipDetailPriceCard priceCard;
    private VipAutoRenewView autoRenewView;
    private VipAgreeView agreeView;
    private VipNopassView nopassView;

    /**
     * These separators are recolored in updateSkin from the theme line color.
     */
    private View dividerLine1;
    private View dividerLine2;
    private View dividerLine3;

    /**
     * Set through setPresenter; loadData and onResume skip the request while it is still null.
     */
    private IVipPayPopPresenter presenter;

    /**
     * The latest response from updateSuccess. Its lookup maps are read with productCode as the
     * key.
     */
    private VipPayData payData;
    private VipProductAdapter productAdapter;
    private VipPayTypeAdapter payTypeAdapter;

    /**
     * productCode and productType are copied from selectedItem in selectProduct. They serve as
     * keys into the payData maps and as inputs for the skin and the full-cashier type.
     */
    private String productCode;
    private String productType;
    /**
     * The current payment type, assigned only in selectPayType. It can be null before bindPayTypes
     * has run or for QR code products, which is why most readers check it.
     */
    private PayType payType;
    /**
     * Position in the first store's product list. selectProduct uses it as the list index and
     * bindProducts gives it to the adapter as the initial selection.
     */
    private int selectedIndex;
    private ProductItem selectedItem;
    private long startTime = 0;

    // 是否显示自动续费
    private void refreshAutoRenew()
    {
        if (autoRenewView == null)
        {
            return;
        }

        if (null != payData)
        {
            // When CommonUtils.isEmpty reports showAutoRenew empty, it is rewritten to "", so the
            // view and later updateAutoRenewView receive a string rather than a missing value.
            if (CommonUtils.isEmpty(payData.showAutoRenew)) payData.showAutoRenew = "";
            autoRenewView.setAutoRenewState(payData.showAutoRenew);
        }
    }

    /**
     * Rebinds the auto-renew row for the selected product. It dereferences selectedItem, so
     * selectProduct must have run first. The row title combines the item's autoRenewTitle with the
     * text from payData.autoRenew for productCode, falling back to "" when the map, the entry or
     * its text is missing.
     */
    private void updateAutoRenewView()
    {
        if (autoRenewView == null)
        {
            return;
        }
        if (payData != null)
        {
            autoRenewView.setBubble(false, productCode);
            autoRenewView.bindAutoRenew(false, payData.showAutoRenew, selectedItem.autoRenewOption);

            Map<String, Location> autorenewMap = payData.autoRenew;
            Location location = null;
            if (autorenewMap != null) location = autorenewMap.get(productCode);
            String autoRenewText = "";
            if (null != location && !CommonUtils.isEmpty(location.text))
            {
                autoRenewText = location.text;
            }
            autoRenewView.setAutoRenewTitle(selectedItem.autoRenewTitle, autoRenewText);
        }
    }

    /**
     * Resumes a payment interrupted by a login that doPay started: doPay sets loginState to 1
     * before opening the login page, so finding 1 here together with a logged-in user means the
     * user came back signed in. The state then becomes 2 and doPay runs again, with a click label
     * naming the remembered payment type. Any other combination resets the state to 0, so a later
     * refresh will not trigger a payment. This runs last in refreshAll, after bindPayTypes has
     * restored the remembered type.
     */
    private void checkQuickPay()
    {
        if (QuickLoginPayManager.loginState == 1 && UserInfoTools.isLogin())
        {
            // 如果是从该页面发起的登录过来，并已经登录
            QuickLoginPayManager.loginState = 2;

            // 快捷支付直接回到上次的支付方式并直接唤起支付
            doPay(payType != null ? "passport_pay_un_" + payType.payType + "_quickpay_dopay" : "");
        } else
        {
            QuickLoginPayManager.loginState = 0;
        }
    }

    /**
     * Assembles the price-card model from selectedItem, which must be non-null. It adds the coupon
     * fee when a coupon exists and the payment type's minusFee when a type is selected. Bundle
     * lines are added only when the bundle view reports at least one selected bundle; each one
     * contributes its name, price and original price. bindPriceCard and bindQrcode both use this
     * model, so it must be built after bindBundle has set the bundle selection.
     */
    private VipDetailPriceCard.DetailModel buildDetailModel()
    {
        VipDetailPriceCard.DetailModel detailModel = new VipDetailPriceCard.DetailModel();
        detailModel.name = selectedItem.name;
        detailModel.originalPrice = selectedItem.originalPrice;
        detailModel.price = selectedItem.price;
        detailModel.showDetail = true;

        if (null != selectedItem.coupon)
        {
            detailModel.couponFee = selectedItem.coupon.couponFee;
        }
        if (null != payType)
        {
            detailModel.minusFee = payType.minusFee;
        }
        detailModel.discountTip = selectedItem.discountTip;
        detailModel.promotionTip = selectedItem.promotionTip;
        detailModel.autoRenewType = selectedItem.payAutoRenew;
        detailModel.unitText = selectedItem.unitText;

        String price = selectedItem.vipType;
        if (bundleView != null)
        {
            List<VipBundleItem> selectedItemList = bundleView.getSelectedBuddleList();
            if ((null != selectedItemList) && (selectedItemList.size() >= 1))
            {
                Map<String, List<Location>> welfareMap = payData.welfareLocationList;
                List<Location> welfareLocList = null;
                if (welfareMap != null)
                {
                    welfareLocList = welfareMap.get(productCode);
                }
                // Only the text of the first welfare location for productCode becomes the title;
                // an empty list leaves the title unset.
                if (null != welfareLocList && welfareLocList.size() > 0) detailModel.welfareTitle = welfareLocList.get(0).text;
                detailModel.bundleList = new ArrayList();
                for (int i = 0; i < selectedItemList.size(); i++)
                {
                    VipDetailPriceCard.BundleModel detailproductModel = new VipDetailPriceCard.BundleModel();
                    detailproductModel.name = selectedItemList.get(i).name;
                    detailproductModel.price = selectedItemList.get(i).price;
                    detailproductModel.originalPrice = selectedItemList.get(i).originalPrice;
                    detailModel.bundleList.add(detailproductModel);
                }
            }
        }
        return detailModel;
    }

    /**
     * A selection stores the new type through selectPayType and rebuilds only the price card. The
     * card needs this because buildDetailModel reads payType.minusFee and the card shows the type.
     */
    private void initPayTypes()
    {
        payTypeAdapter = new VipPayTypeAdapter(2);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener()
        {
            @Override
            public boolean onPayTypeSelected(PayType payType, int index)
            {
                PayLogger.log("payinall","EVENT6:选中某支付方式");
                selectPayType(payType);
                bindPriceCard();
                return true;
            }
        });
    }

    /**
     * Toggling auto-renew stores the new state in payData and re-reads the item at selectedIndex
     * so productCode and productType are current. It then rebuilds the product list and every
     * dependent section; refreshAutoRenew runs before the rebuild so the new state is normalized
     * first.
     */
    private void initAutoRenewCallback()
    {
        if (null != autoRenewView)
        {
            autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.AutoRenewCallback()
            {
                @Override
                public void onStateSelected(String renewState)
                {
                    payData.showAutoRenew = renewState;
                    selectProduct(selectedIndex);
                    refreshAutoRenew();
                    bindProducts();
                    refreshAll();
                }
            });
        }
    }

    /**
     * Looks up the child views and wires the close button, auto-renew and payment-type callbacks.
     * It must run before loadData, because updateSuccess binds the response into these references.
     */
    private void initViews()
    {
        contentPanel = findView(R.id.contentPannel);
        closeButton = (ImageView) findView(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });

        initPanel(contentPanel);
        bindUserView();
        scrollView = (ScrollView) findView(R.id.scrollview);
        titleView = (VipPopProductTitleView) findView(R.id.change_product_title);
        productRecycler = (RecyclerView) findView(R.id.productRecyleView);
        bundleView = (VipBunndleView) findView(R.id.buddle_line);
        payTypesView = (PayTypesView) findView(R.id.paymethod_line);
        qrcodeView = (VipQrcodeView) findView(R.id.qrcode_pannel);
        priceCard = (VipDetailPriceCard) findView(R.id.price_card);
        priceCard.setStyle(0);
        autoRenewView = (VipAutoRenewView) findView(R.id.auto_renew_line);
        agreeView = (VipAgreeView) findView(R.id.agree_pannel);
        nopassView = (VipNopassView) findView(R.id.nopass);
        dividerLine1 = findView(R.id.divider_line_1);
        dividerLine2 = findView(R.id.divider_line_2);
        dividerLine3 = findView(R.id.divider_line_3);

        initAutoRenewCallback();
        initPayTypes();
    }

    /**
     * Shows the agreement panel for productCode. With no list for that code the panel is hidden.
     * Otherwise bindData receives the list, the optional update notice (null when
     * payData.agreementUpdate has no entry) and the current product type and code.
     */
    private void bindAgreement()
    {
        if (agreeView == null)
        {
            return;
        }
        Map<String, List<Location>> agreementLocationMap = payData.agreementList;
        List<Location> agreementList = null;
        if (agreementLocationMap != null)
        {
            agreementList = agreementLocationMap.get(productCode);
        }
        Map<String, Location> agreementUpdateMap = payData.agreementUpdate;
        Location updateLocation = null;
        if (agreementUpdateMap != null)
        {
            updateLocation = agreementUpdateMap.get(productCode);
        }

        if (null == agreementList)
        {
            agreeView.setVisibility(View.GONE);
        } else
        {
            agreeView.bindData(agreementList, null, updateLocation, productType, productCode, false, 2);
        }
    }

    /**
     * The bundle area needs a selected item with a bundleList and at least two welfare locations
     * for productCode; the first two of those are passed to bindData. Otherwise the view is
     * cleared and hidden, which also makes getSelectedBundleJson return "". The fold flag is read
     * from the first store, where "1" means folded, and onFoldChanged writes it back, so the next
     * refreshAll rebuilds the area in the state the user left it. dataParams.selectedBundle is
     * refreshed after binding and after each selection.
     */
    private void bindBundle()
    {
        if (bundleView == null)
        {
            return;
        }
        Map<String, List<Location>> welfareLocationMap = payData.welfareLocationList;
        List<Location> welfareList = null;
        if (welfareLocationMap != null)
        {
            welfareList = welfareLocationMap.get(productCode);
        }

        if (null != selectedItem && welfareList != null && welfareList.size() >= 2
                && selectedItem.bundleList != null)
        {
            boolean isbuddleFolded = payData.storeInfoList.get(0).welfareAreaFold != null && "1".equals(payData.storeInfoList.get(0).welfareAreaFold);
            bundleView.setFold(isbuddleFolded);
            bundleView.setViptype(selectedItem.vipType, 2);
            bundleView.bindData(welfareList.get(0), welfareList.get(1), selectedItem.bundleList);
            dataParams.selectedBundle = bundleView.getSelectedBunddleStr();
            bundleView.setIOnBunddleViewCallback(new VipBunndleView.BundleCallback()
            {
                @Override
                public void onBundleSelected()
                {
                    // A bundle change alters the total, so both the price card and the QR code are
                    // rebuilt; the QR code's pay params carry the bundle JSON.
                    PayLogger.log("payinall","EVENT8:选中某个加价购");
                    bindPriceCard();
                    bindQrcode();
                    dataParams.selectedBundle = bundleView.getSelectedBunddleStr();
                }

                @Override
                public void onFoldChanged(boolean isFolded)
                {
                    PayLogger.log("payinall", "");
                    payData.storeInfoList.get(0).welfareAreaFold = isFolded ? "1" : "0";
                }
            });

        } else
        {
            bundleView.clear();
            bundleView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the selection JSON only while the bundle view is visible. A hidden view yields "",
     * so bundles of a product whose area was hidden are not sent with a payment.
     */
    public String getSelectedBundleJson()
    {
        if (null != bundleView && bundleView.getVisibility() == View.VISIBLE)
            return bundleView.getSelecteBunddleJson();
        else
            return "";
    }


    /**
     * The order matters. bindBundle precedes bindQrcode and bindPriceCard because buildDetailModel
     * and the QR pay params read the bundle selection. bindPayTypes precedes bindPriceCard because
     * the card needs payType. checkQuickPay runs last, so a resumed payment uses the restored type
     * and the finished views.
     */
    private void refreshAll()
    {
        updateAutoRenewView();
        bindTitle();
        bindBundle();
        bindPayTypes();
        bindAgreement();
        bindQrcode();
        bindPriceCard();
        checkQuickPay();
    }

    /**
     * QR code products have no payment-type list here, so nothing is bound and payType keeps its
     * previous value. The default is the item's defaultPayType, which selectPayType keeps updated,
     * so returning to a product restores the user's last choice. After the update the view's
     * selection is read back, so payType matches what is shown.
     */
    private void bindPayTypes()
    {
        if (payTypesView == null)
        {
            return;
        }
        if (selectedItem !=null && !selectedItem.isQrcodePay)
        {
            List<PayType> list = selectedItem.payTypeList;
            if (null != list)
            {
                String defaultPayTypeCode = selectedItem.defaultPayType;
                // Three things must hold for the saved type to be used: this screen started a
                // login (loginState 1), the user is now logged in, and doPay saved a payment type.
                // That saved type becomes the default once and is then cleared, so later refreshes
                // fall back to the item's own default.
                if (!CommonUtils.isEmpty(dataParams.quickPayType) && QuickLoginPayManager.loginState == 1 && UserInfoTools.isLogin())
                {
                    // 如果是从该页面发起的登录过来，并已经登录
                    defaultPayTypeCode = dataParams.quickPayType;
                    dataParams.quickPayType = "";
                }
                payTypesView.update(list, defaultPayTypeCode);
                if (payTypesView.getSelectedPayType() != null)
                {
                    selectPayType(payTypesView.getSelectedPayType());
                }
            }
        }
    }

    /**
     * For QR code products the panel gets the detail model, title and tips. It also gets pay
     * params with the current bundle JSON, empty extend params and "0" as the password-free value.
     * A paid order goes straight to the result page; other products hide the panel.
     */
    public void bindQrcode()
    {
        if (qrcodeView == null)
        {
            return;
        }
        if (selectedItem !=null && selectedItem.isQrcodePay)
        {
            qrcodeView.setDetailModel(buildDetailModel());
            qrcodeView.setInfo(activity, selectedItem.qrcodeTitle, selectedItem.qrcodeTips);
            qrcodeView.setDoPayParams(buildPayParams(getSelectedBundleJson(),"","0"));
            qrcodeView.show();
            qrcodeView.setCallback(new VipQrcodeView.PaySuccessCallback()
            {
                @Override
                public void onOrderPaid(String orderCode)
                {
                    toPayResultPage(orderCode, "378", "", dataParams.partner, "", productCode);
                }
            });
        } else
        {
            qrcodeView.hide();
        }
    }

    /**
     * For non-QR products the card is made visible, but its detail model, pay callback and service
     * agreement are refreshed only when a payment type is selected. The pay-button text comes from
     * payData.payButtonContextAutorenew when payAutoRenew is "3" and from payData.payButtonContext
     * otherwise, both keyed by productCode, and is "" when there is no entry. For QR products the
     * card is hidden.
     */
    private void bindPriceCard()
    {
        if (selectedItem ==null)
        {
            return;
        }
        if (!selectedItem.isQrcodePay)
        {
            if (priceCard == null)
            {
                return;
            }
            if (payType != null)
            {
                priceCard.setOnPriceCallback(new VipDetailPriceCard.OnPriceCallback()
                {
                    @Override
                    public void onPayClick()
                    {
                        PayLogger.log("payinall","");
                        // The card's pay button passes an empty amount, so doPay reports the click
                        // as "passport_pay_" plus the payment type.
                        doPay("");
                    }
                });

                priceCard.setDetailModel(buildDetailModel());
                priceCard.setPayType(payType.payType);
                Map<String, Location> serviceAgreementsMap = payData.vipServiceAgreementLocation;
                Location serviceAgreementLocation = null;
                if (serviceAgreementsMap != null)
                {
                    serviceAgreementLocation = serviceAgreementsMap.get(productCode);
                }
                Map<String, Location> agreementUpdateMap = payData.agreementUpdate;
                Location agreementUpdateLocation = null;
                if (agreementUpdateMap != null)
                {
                    agreementUpdateLocation = agreementUpdateMap.get(productCode);
                }
                // The agreement line is set only when payData has a service agreement for
                // productCode; the update location passed with it may be null.
                if (null != serviceAgreementLocation)
                    priceCard.setServiceAgreement(serviceAgreementLocation.text, serviceAgreementLocation.url, agreementUpdateLocation, selectedItem.vipType);
            }

            priceCard.setVisibility(View.VISIBLE);
            Location payBtnLocation = null;
            if ("3".equals(selectedItem.payAutoRenew))
            {
                Map<String, Location> payButtonContextAutoRenewLocationMap = payData.payButtonContextAutorenew;
                if (payButtonContextAutoRenewLocationMap != null)
                {
                    payBtnLocation = payButtonContextAutoRenewLocationMap.get(productCode);
                }
            } else
            {
                Map<String, Location> payButtonContextLocationMap = payData.payButtonContext;
                if (payButtonContextLocationMap != null)
                {
                    payBtnLocation = payButtonContextLocationMap.get(productCode);
                }
            }

            if (null != payBtnLocation)
                priceCard.setPayButtonText(payBtnLocation.text);
            else
                priceCard.setPayButtonText("");
        } else
        {
            priceCard.setVisibility(View.GONE);
        }
    }


    /**
     * Recreates the horizontal product list from the first store, with selectedIndex as the
     * initial selection. Nested scrolling is turned off because the list sits inside the scroll
     * view. Choosing a product reselects it, applies the skin for its vip type and refreshes
     * everything. Tapping a product's bubble selects it and pays at once without refreshAll, so
     * payType is still the type chosen before.
     */
    private void bindProducts()
    {
        if (productRecycler == null)
        {
            return;
        }
        LinearLayoutManager productLm = new LinearLayoutManager(getContext());
        productLm.setOrientation(RecyclerView.HORIZONTAL);
        productRecycler.setLayoutManager(productLm);
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setVisibility(View.VISIBLE);
        VipProductAdapter.ProductCallback productCallback = new VipProductAdapter.ProductCallback()
        {
            @Override
            public void onSelected(ProductItem productItem, int position)
            {
                PayLogger.log("payinall","EVENT2：选中某套餐productAdapter onSelected");
                selectProduct(position);
                VipSkinHelper.applyVipTypeSkin(activity, productType, ApiEnvironment.getPlatform(getContext()));
                refreshAll();
            }

            @Override
            public void onBubbleClick(ProductItem productItem, int position)
            {
                PayLogger.log("payinall","EVENT3:点击套餐气泡去开通");
                selectProduct(position);
                doPay("");
            }
        };
        productAdapter = new VipProductAdapter(getContext(), payData.storeInfoList.get(0).productList, selectedIndex);
        productRecycler.setAdapter(productAdapter);
        productAdapter.setOnProductCallback(productCallback);

    }

    /**
     * index must be valid for the first store's product list. The productCode and productType
     * copied here are the keys every bind method uses for payData lookups, so callers run this
     * before refreshAll.
     */
    private void selectProduct(int index)
    {
        this.selectedIndex = index;
        ProductItem productItem = payData.storeInfoList.get(0).productList.get(index);
        selectedItem = productItem;
        productCode = selectedItem.productCode;
        productType = selectedItem.vipType;
    }

    /**
     * Besides setting payType, this writes the code back into the item's defaultPayType, so a
     * later bindPayTypes for the same product preselects it.
     */
    private void selectPayType(PayType payType)
    {
        this.payType = payType;
        selectedItem.defaultPayType = payType.payType;
    }

    /**
     * The title shows the item's name with optional tips and rights for productCode. The
     * right-side action opens the full VIP cashier with the same source parameters and isAppoint
     * "1". It picks the cashier type "diamond" for product type "4", "" for "13" and "vip" for
     * every other value.
     */
    private void bindTitle()
    {
        if (titleView == null)
        {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        Location title = new Location();
        title.text = selectedItem.name;
        Map<String, Location> tipsMap = payData.jumpToFullScreenTips;
        Location tipsLoc = null;
        if (tipsMap != null)
        {
            tipsLoc = tipsMap.get(productCode);
        }
        Map<String, Location> vipTypeRightsMap = payData.vipTypeRights;
        Location rightsLoc = null;
        if (vipTypeRightsMap != null)
        {
            rightsLoc = vipTypeRightsMap.get(productCode);
        }
        titleView.bindData(title, tipsLoc, rightsLoc);

        titleView.setCallback(new VipPopProductTitleView.RightClickListener()
        {
            @Override
            public void onRightClick()
            {
                String vipCashierType = productType.equals("4") ? "diamond"
                        : productType.equals("13") ? "" : "vip";

                PayConfiguration payConfiguration = new PayConfiguration.Builder()
                        .setVipCashierType(vipCashierType)
                        .setAlbumId(dataParams.albumId)
                        .setFr(dataParams.fr)
                        .setFc(dataParams.fc)
                        .setFv(dataParams.fv)
                        .setAmount(dataParams.amount)
                        .setVipPayAutoRenew(dataParams.autoRenew)
                        .setIsAppoint("1")
                        .build();

                PayJumpUtils.toVipCashier(getActivity(), payConfiguration);
            }
        });
    }

    /**
     * Called from initViews and again on every onResume, so the user area reflects a login or
     * account change made elsewhere.
     */
    private void bindUserView()
    {
        userView = (VipSimpleUserView) findView(R.id.user_view);
        userView.setActivity(getActivity());
        userView.bindData(dataParams);
    }

    /**
     * Shows the loading state and asks the presenter for data using dataParams. A partial
     * preselection is dropped: if either amount or autoRenew is empty, amount, autoRenew and
     * selectedBundle are all cleared. For example, amount "12" with autoRenew "" sends three empty
     * values.
     */
    @Override
    public void loadData()
    {
        if (presenter != null)
        {
            showLoading();
            if (CommonUtils.isEmpty(dataParams.amount) || CommonUtils.isEmpty(dataParams.autoRenew))
            {
                dataParams.amount = "";
                dataParams.autoRenew = "";
                dataParams.selectedBundle = "";
            }
            presenter.requestData(dataParams, getBlock());
        }
    }

    /**
     * Sends the page-show event, applies the common skin and records the current user id as
     * lastLoginState ("" when logged out) for onResume to compare. When the arguments carry a URI,
     * dataParams is rebuilt from it, the partner is resolved from partnerCode, and the skin for
     * the requested vip type is applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatisticsSender.sendPageShow("Half_Mobile_Cashier");
        platform = ApiEnvironment.getPlatform(getActivity());

        VipSkinHelper.applyCommonSkin(getActivity(), platform);
        if (UserInfoTools.isLogin())
        {
            lastLoginState = UserInfoTools.getUserId();
        } else
        {
            lastLoginState = "";
        }
        Uri uri = UriUtils.getUri(getArguments());
        if (uri != null)
        {
            dataParams = new DataParams();
            dataParams.parseUri(uri);
            dataParams.partner = PartnerHelper.getPartner(dataParams.partnerCode);
            VipSkinHelper.applyVipTypeSkin(getActivity(), dataParams.vipType, platform);
        }
    }

    /**
     * Both transitions come from PopAnimationUtils; transit and nextAnim are not used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        if (enter)
        {
            return PopAnimationUtils.enterAnimation();
        } else
        {
            return PopAnimationUtils.exitAnimation();
        }
    }

    /**
     * Only inflates the layout; view lookup happens later in onViewCreated through initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.p_vip_pay_pop_fragment, container, false);
        return view;
    }

    /**
     * The panel background and close icon each take a light and a dark value through SkinUtils.
     * The three separators use the theme color "vip_base_line_color2".
     */
    @Override
    public void updateSkin()
    {
        super.updateSkin();
        if (contentPanel != null)
        {
            SkinUtils.setBackgroundColor(contentPanel, -1, -15131615);
        }
        if (closeButton != null)
        {
            SkinUtils.setImageResource(closeButton, R.drawable.p_close_5_light, R.drawable.p_close_5_dark);
        }

        if (dividerLine1 != null)
        {
            ViewStyleUtils.setRoundBackground(dividerLine1, ThemeManager.getInstance().getColor("vip_base_line_color2"), 0f);
        }
        if (dividerLine2 != null)
        {
            ViewStyleUtils.setRoundBackground(dividerLine2, ThemeManager.getInstance().getColor("vip_base_line_color2"), 0f);
        }
        if (dividerLine3 != null)
        {
            ViewStyleUtils.setRoundBackground(dividerLine3, ThemeManager.getInstance().getColor("vip_base_line_color2"), 0f);
        }
    }

    /**
     * Each resume refreshes the skin, user info and the user area, then compares the current user
     * id with lastLoginState. A different id means a login or logout happened while the screen was
     * away, so data is requested again with loginChanged true, which buildPayParams uses to pick
     * loginType. loginChanged is reset to false first, so an unchanged id leaves it false.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        updateSkin();
        if (UserInfoTools.isLogin())
        {
            UserInfoUpdater.update();
        }
        bindUserView();
        dataParams.loginChanged = false;
        String currentLoginState = UserInfoTools.getUserId();
        if (!currentLoginState.equals(lastLoginState))
        {
            if (presenter != null)
            {
                showLoading();
                dataParams.loginChanged = true;
                presenter.requestData(dataParams, getBlock());
            }
            lastLoginState = currentLoginState;
        }
        statistics.sendResume();
    }

    /**
     * setPayView passes this fragment as the PayView before the views are looked up. initViews
     * must precede loadData because the response is bound into the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setPayView(this);
        initViews();

        loadData();
    }

    /**
     * Nothing happens when isUISafe is false. Otherwise the loading state ends, msg is shown and a
     * load pingback with the error details is sent.
     */
    @Override
    public void updateError(String msg, String code, String serviceCode, String serviceName, String error)
    {
        if (isUISafe())
        {
            dismissLoading();
            showError(msg);
            String vipCashierType = getVipCashierType(dataParams.vipType);
            sendLoadPingback(vipCashierType, code, serviceCode, serviceName, error, "", dataParams.entry, dataParams.fc, dataParams.partner);
        }
    }

    /**
     * After the isUISafe guard, the method returns without binding if scrollView was not found.
     * Otherwise the response replaces payData, the presenter's index picks the product (0 without
     * a presenter) and all sections are bound. The time spent binding, measured from the nanoTime
     * taken beforehand, goes into the load pingback.
     */
    @Override
    public void updateSuccess(VipPayData payData, String code, String serviceCode)
    {
        if (isUISafe())
        {
            dismissLoading();
            if (null == scrollView) return;
            long hostReqTime = System.nanoTime();
            scrollView.setVisibility(View.VISIBLE);
            UserInfoTools.updateUserState();
            UserInfoTools.updateVipState();
            this.payData = payData;
            int index = 0;
            if (presenter != null)
            {
                index = presenter.getSelectedIndex();
            }
            this.selectedIndex = index;
            selectProduct(selectedIndex);
            refreshAutoRenew();
            bindProducts();

            refreshAll();

            String hostDelayTime = TimeUtils.getElapsed(hostReqTime);
            String vipCashierType = getVipCashierType(dataParams.vipType);
            sendLoadPingback(vipCashierType, code, serviceCode, "", "", hostDelayTime, dataParams.entry, dataParams.fc, dataParams.partner);
        }
    }

    /**
     * Handles a pay tap; without network it only shows a toast. A logged-out user is routed by the
     * first store's allPaymentQuickPay and weichatQuickLogin flags, where "1" enables each. With
     * both set, the quick login page is used if supported, else mini-program pay if WeChat can
     * handle it, else the normal login page. With only the first flag, quick or normal login is
     * used. With only the second, mini-program pay runs when supported and otherwise falls
     * through. A logged-in super VIP goes to handleSuperVip; everyone else reaches
     * checkPasswordFree with amount as extend params.
     */
    private void doPay(String amount)
    {
        // 点击前的网络校验（无网络时提示点击无效）
        if (!CommonUtils.isNetAvailable(activity))
        {
            PayToast.show(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        // Clearing the state here means a login counts as a quick-pay login only when one of the
        // branches below sets it back to 1.
        QuickLoginPayManager.loginState = 0;
        if (!UserInfoTools.isLogin())
        {
            boolean quickPayAll = false;
            boolean quickPayWx = false;

            boolean isSupport = false;

            if ("1".equals(payData.storeInfoList.get(0).allPaymentQuickPay))
            {
                quickPayAll = true;
            }
            if ("1".equals(payData.storeInfoList.get(0).weichatQuickLogin))
            {
                quickPayWx = true;
            }

            // 是否支持小程序登录
            if (UserInfoTools.supportMiniLogin)
            {
                // isSupport becomes true only when mini login is enabled, the current payment type
                // is WeChat pay, and WeChat is installed and supported.
                String payTypeStr = payType != null ? payType.payType : "";
                if (PayTypeHelper.isWxPay(payTypeStr))
                {
                    // 判断了是否安装微信与兼容版本
                    isSupport = WxUtils.isWxInstalled(getContext()) && WxUtils.isWxSupported(getContext());
                }
            }

            // 微信小程序快登，只有判断了有微信才可以
            if (quickPayAll && quickPayWx)
            {
                if (UserInfoTools.supportQuickLogin)
                {
                    // 快登跳转到快登登录页
                    ActionRouter.toLogin(activity, 11, null);
                    // Before leaving for login, the payment type, amount and renew choice are
                    // saved in dataParams and orderCode is cleared. After the login, onResume
                    // requests data with these values and bindPayTypes preselects the saved type.
                    QuickLoginPayManager.loginState = 1;

                    // 执行的是快登，则保存用户当前的
                    dataParams.quickPayType = payType != null ? payType.payType : "";
                    dataParams.orderCode = "";
                    dataParams.amount = selectedItem.amount + "";
                    dataParams.autoRenew = selectedItem.payAutoRenew;
                    StatisticsSender.sendClick(dataParams, payType != null ? "passport_pay_un_" + payType.payType + "_quickpay" : "");
                    return;
                } else if (isSupport)
                {
                    // The mini-program route pays directly with the current selection. Its
                    // callback maps status "0" to "" and passes status, code and the order code to
                    // handleMiniLogin, which receives them as its orderCode, token and from
                    // parameters.
                    new QuickLoginPayManager().pay(activity, buildPayParams(getSelectedBundleJson(), "", "0"), new QuickLoginPayManager.Callback()
                    {
                        @Override
                        public void onResult(String status, String code, String orderCode)
                        {
                            PayLogger.log("payinall2", "receive:status:" + status + "   token:" + code + "   ordercode:" + orderCode);
                            if ("0".equalsIgnoreCase(status)) status = "";
                            handleMiniLogin(status, code, orderCode);
                        }
                    });
                    return;
                } else
                {
                    //开启小程序登录，但是判断不支持，只支持快登,跳转到非快登登录页
                    ActionRouter.toLogin(activity, 1, null);
                    QuickLoginPayManager.loginState = 1;

                    // 执行的是快登，则保存用户当前的
                    dataParams.quickPayType = payType != null ? payType.payType : "";
                    dataParams.orderCode = "";
                    dataParams.amount = selectedItem.amount + "";
                    dataParams.autoRenew = selectedItem.payAutoRenew;
                    StatisticsSender.sendClick(dataParams, payType != null ? "passport_pay_un_" + payType.payType + "_quickpay" : "");
                    return;
                }
            } else if (quickPayAll && !quickPayWx)
            {
                // 快登跳转到快登登录页
                if (UserInfoTools.supportQuickLogin)
                {
                    ActionRouter.toLogin(activity, 11, null);
                } else
                {
                    ActionRouter.toLogin(activity, 1, null);
                }
                QuickLoginPayManager.loginState = 1;

                // 执行的是快登，则保存用户当前的
                dataParams.quickPayType = payType != null ? payType.payType : "";
                dataParams.orderCode = "";
                dataParams.amount = selectedItem.amount + "";
                dataParams.autoRenew = selectedItem.payAutoRenew;
                StatisticsSender.sendClick(dataParams, payType != null ? "passport_pay_un_" + payType.payType + "_quickpay" : "");
                return;
            } else if (!quickPayAll && quickPayWx)
            {
                // With only the WeChat flag and no WeChat support this branch does nothing, so the
                // flow continues to the normal login check below.
                if (isSupport)
                {
                    // 只开启了微信小程序，跳转到小程序登录，由于没有快登，则跟快登没关系
                    new QuickLoginPayManager().pay(activity, buildPayParams(getSelectedBundleJson(), "", "0"), new QuickLoginPayManager.Callback()
                    {
                        @Override
                        public void onResult(String status, String code, String orderCode)
                        {
                            PayLogger.log("payinall2", "receive:status:" + status + "   token:" + code + "   ordercode:" + orderCode);
                            if ("0".equalsIgnoreCase(status)) status = "";
                            handleMiniLogin(status, code, orderCode);
                        }
                    });
                    return;
                }
            }
        }
        // 判断登录状态
        boolean isLogin = UserInfoTools.isLogin();
        if (!isLogin)
        {
            // toLogin marks that the next payment follows this login. Together with loginChanged,
            // set by onResume, it makes buildPayParams use loginType "0_1".
            dataParams.toLogin = true;
            // 如果没有登录，则跳转到登录界面
            ActionRouter.toLogin(activity, 1, null);
            PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
            StatisticsSender.sendClick(dataParams, payType != null ? "passport_pay_un_" + payType.payType : "");
            return;
        }
        // Super VIP users do not pay here; the platform action takes over and the flow ends.
        boolean isSuperVip = UserInfoTools.isSuperVip();
        if (isSuperVip)
        {
            PayPlatformAction.handleSuperVip();
            return;
        }

        // 检查是否选择支付方式
        if (null != payType && CommonUtils.isEmpty(payType.payType))
        {
            // 如果登陆了，但是没有选择过支付方式，需要提示
            PayToast.show(getContext(), getContext().getString(R.string.p_select_paymethod));
            return;
        }
        // 检查是否免密支付
        checkPasswordFree(amount);
        // The click label is the given amount when non-empty, otherwise "passport_pay_" plus the
        // payment type. It is sent after checkPasswordFree has started the payment or opened the
        // dialog.
        StatisticsSender.sendClick(dataParams, CommonUtils.isEmpty(amount) ? "passport_pay_" + payType.payType : amount);
    }

    /**
     * Chooses the password-free value passed as startPay's second argument, which buildPayParams
     * stores as passwordFree. Without an opened password-free type the value is "0". With one and
     * no window flag it is "1". With showPasswordFreeWindow "1" the dialog decides, falling back
     * to "1" when the dialog view is missing.
     */
    private void checkPasswordFree(final String extendParams)
    {
        boolean hasPasswordFree = payType != null && payType.passwordFreeOpened;
        if (hasPasswordFree)
        {
            if ("1".equals(payData.storeInfoList.get(0).showPasswordFreeWindow))
            {
                if (null == nopassView)
                {
                    startPay(extendParams, "1");
                    return;
                }

                // The dialog shows either a short form, or a detail form with the product name
                // plus unit, the price card's amount to pay and the payment type's tips.
                if (!nopassView.isDetailMode())
                {
                    nopassView.showSimple(payType.iconUrl, payType.name);
                } else
                {
                    nopassView.showDetail(payType.iconUrl, payType.name,
                            selectedItem != null ? selectedItem.name + selectedItem.unitText : "",
                            priceCard != null ? priceCard.getNeedPayPrice() : "",
                            payType.passwordFreeOpenTips);
                }
                nopassView.setVisibility(View.VISIBLE);
                nopassView.setOnCallback(new VipNopassView.NopassCallback()
                {
                    @Override
                    public void onOptionSelected(String result)
                    {
                        // The user's option goes straight into startPay as the password-free value
                        // and is then reported.
                        startPay(extendParams, result);
                        StatisticsSender.sendNopassSelect(result);

                    }

                    @Override
                    public void onClose()
                    {
                        StatisticsSender.sendNopassClose();
                    }

                    @Override
                    public void onAnimationDone()
                    {
                        // When the dialog's animation finishes, it is hidden and payment starts
                        // with "1".
                        nopassView.setVisibility(View.GONE);
                        startPay(extendParams, "1");
                    }
                });
            } else
            {
                // 无免密开关展示，走免密支付
                startPay(extendParams, "1");
            }
        } else
        {
            // 不支持免密，走普通支付
            startPay(extendParams, "0");
        }
    }

    /**
     * A pay result is forwarded to the result page with the same arguments.
     */
    @Override
    protected void onPayResult(String orderCode, String code, String serviceCode, String serviceName, String error, String vipCashierType)
    {
        toPayResultPage(orderCode, code, serviceCode, serviceName, error, vipCashierType);
    }

    /**
     * A cancelled payment only shows a toast; the screen stays as it is.
     */
    @Override
    protected void onPayCancel(String orderCode, String code, String serviceCode, String serviceName, String error, boolean isCancelPayVerify)
    {
        PayToast.show(activity, getString(R.string.p_cancel_pay));
    }

    /**
     * Builds the order request from selectedItem, payType and dataParams; params is the bundle
     * JSON, extendParams goes to extendParams and quickPayParams to passwordFree. loginType is
     * "0_1" when the user just logged in through doPay (loginChanged and toLogin both set) or
     * extendParams is non-empty, else "1_1". Both flags are then cleared, so only the first
     * request after a login carries that mark. Example: startPay("", "1") after a normal login
     * gives loginType "0_1", extendParams "" and passwordFree "1".
     */
    public PayRequestParams buildPayParams(String params, String extendParams, String quickPayParams)
    {
        PayRequestParams payParams = new PayRequestParams();
        payParams.vipType = selectedItem.vipType;
        payParams.productCode = selectedItem.productCode;
        payParams.payType = payType != null ? payType.payType : "";
        payParams.albumId = dataParams.albumId;
        payParams.fc = dataParams.fc;
        payParams.fr = dataParams.fr;
        payParams.fv = dataParams.fv;
        payParams.testParam = dataParams.testParam;
        payParams.partner = dataParams.partner;
        payParams.abTest = payData.abTest;
        payParams.extraInfo = "";

        if ((dataParams.loginChanged && dataParams.toLogin))
        {
            payParams.loginType = "0_1";
        } else
        {
            if (!CommonUtils.isEmpty(extendParams))
            {
                payParams.loginType = "0_1";
            } else
            {
                payParams.loginType = "1_1";
            }
        }

        dataParams.loginChanged = false;
        dataParams.toLogin = false;

        payParams.skuId = selectedItem.skuId;
        // An item with an empty product code is charged its originalAmount instead of amount.
        payParams.amount = "".equals(payParams.productCode) ? selectedItem.originalAmount : selectedItem.amount;
        payParams.isPromotion = selectedItem.isPromotion ? "true" : "false";
        // Only "3" is passed on as the auto-renew value; any other value becomes "".
        payParams.payAutoRenew = !selectedItem.payAutoRenew.equals("3") ? "" : "3";
        payParams.couponCode = selectedItem.coupon != null ? selectedItem.coupon.couponCode : "";
        payParams.bundleJson = params;
        payParams.extendParams = extendParams;
        payParams.passwordFree = quickPayParams;

        // showDutTips is set only for DUT pay types that carry tips; otherwise it is left unset
        // here.
        if (null != payType && !CommonUtils.isEmpty(payType.dutTips) && PayTypeHelper.isDutPay(payType.payType))
        {
            payParams.showDutTips = "true";
        }
        payParams.popMode = "1";
        return payParams;
    }

    /**
     * A null presenter is replaced by a new VipPayPopPresenter bound to this view, so the field is
     * non-null after any call.
     */
    @Override
    public void setPresenter(IVipPayPopPresenter presenter)
    {
        if (null != presenter)
        {
            this.presenter = presenter;
        } else
        {
            this.presenter = new VipPayPopPresenter(this);
        }
    }

    /**
     * Does nothing until a product and a payment type are selected. code and serviceCode become
     * the request's extend params and password-free value. The pay event is sent before
     * startPayment, which gets the request along with the elapsed time since startTime.
     */
    public void startPay(String code, String serviceCode)
    {
        if (selectedItem == null || payType == null)
        {
            return;
        }
        String hostDelayTime = TimeUtils.getElapsed(startTime);

        StatisticsSender.sendPay(dataParams, payType.payType);
        startPayment(payType.payType, dataParams.partner, buildPayParams(getSelectedBundleJson(), code, serviceCode), true, hostDelayTime);
    }

    /**
     * Finishes a mini-program payment; payTypeName is the payment type plus "MINI", used for the
     * result page and pingbacks. A non-empty token logs the user in by auth. On success, a
     * non-empty from opens the result page; otherwise the cashier reloads after 500 ms with
     * orderCode cleared. On failure, the login page opens after 500 ms if the user is still logged
     * out. Without a token, the login page opens at once under the same condition. Pingbacks name
     * the reload, auth-failure and missing-token cases.
     */
    private void handleMiniLogin(final String orderCode, String token, final String from)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(payType != null ? payType.payType : "");
        sb.append("MINI");
        final String payTypeName = sb.toString();
        if (!CommonUtils.isEmpty(token))
        {
            PayPlatformAction.loginByAuth(token, new PayCallback()
            {
                @Override
                public void onSuccess(Object data)
                {
                    PayLogger.log("payinall2", "loginByAuth onSuccess and result:" + data);
                    if (!CommonUtils.isEmpty(from))
                    {
                        PayLogger.log("payinall","EVENT13:从小程序支付回来，去支付结果页");
                        toPayResultPage(from, payTypeName, orderCode, dataParams.partner, "", productCode);
                    } else
                    {
                        PayLogger.log("payinall","EVENT14:从小程序支付回来，去刷新当前收银台");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The delayed task checks the activity again, since it may have
                                // finished during the 500 ms wait.
                                if (activity != null && !activity.isFinishing())
                                {
                                    dataParams.orderCode = "";
                                    loadData();
                                }
                            }
                        }, 500);
                        PingbackSender.send(String.valueOf(3), dataParams.partner, PayPlatformAction.getUserId(), "", payTypeName, productCode, "OrderCodeNull", "", "");
                    }
                }

                @Override
                public void onFail(Object obj)
                {
                    PayLogger.log("payinall", "loginByAuth onFail");
                    PayLogger.log("payinall","EVENT15:从小程序支付回来，去登录页");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (activity != null && !activity.isFinishing() && !UserInfoTools.isLogin())
                            {
                                // 登录失败，跳转到登录页
                                ActionRouter.toLogin(activity, 1, null);
                                PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
                            }
                        }
                    }, 500);
                    PingbackSender.send(String.valueOf(3), dataParams.partner, PayPlatformAction.getUserId(), "", payTypeName, productCode, "loginByAuthFail", "", "");
                }
            });
        } else
        {
            PayLogger.log("payinall","EVENT16:从小程序支付回来，去登录页");
            if (activity != null && !activity.isFinishing() && !UserInfoTools.isLogin())
            {
                // 没有登录凭证，跳转到登录页
                ActionRouter.toLogin(activity, 1, null);
                PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
                PingbackSender.send(String.valueOf(3), dataParams.partner, PayPlatformAction.getUserId(), "", payTypeName, productCode, "TokenNull", "", "");
            }
        }
    }

}
