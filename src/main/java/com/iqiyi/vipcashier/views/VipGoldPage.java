/*
 * Renders and drives a membership purchase page. The host inflates it with init(), supplies the
 * activity, request params and store data, then calls show() to draw it. setData picks the current
 * product from one of two product lists in StorePayInfo, chosen by autoRenewState. Most panel
 * update methods then read per-product texts and switches from pageData maps keyed by currentPid.
 * Product, sub-tab, pay-type, bundle and auto-renew events change currentProduct or currentPayType
 * and re-run refreshPage, which redraws the panels in a fixed order. startPay routes a purchase
 * through login, a WeChat mini-program or a password-free confirmation, and buildPayParams then
 * assembles the request passed to GoldPageListener.onPay.
 */
package com.iqiyi.vipcashier.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.bridge.ApiEnvironment;
import com.iqiyi.basepay.api.bridge.PlatformInfo;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.debug.DebugPanel;
import com.iqiyi.basepay.debug.PayLogger;
import com.iqiyi.basepay.pingback.PayStepPingback;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.manage.WxMiniPayManager;
import com.iqiyi.payment.model.PayRequestParams;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.view.PayTypesView;
import com.iqiyi.payment.wx.WxUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipPayTypeAdapter;
import com.iqiyi.vipcashier.adapter.VipProductAdapter;
import com.iqiyi.vipcashier.adapter.VipSubTabAdapter;
import com.iqiyi.vipcashier.model.CouponInfo;
import com.iqiyi.vipcashier.model.DataParams;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.ProductItem;
import com.iqiyi.vipcashier.model.StorePayInfo;
import com.iqiyi.vipcashier.model.VipAccountInfo;
import com.iqiyi.vipcashier.model.VipBundleItem;
import com.iqiyi.vipcashier.model.VipMarkItem;
import com.iqiyi.vipcashier.model.VipSubTitle;
import com.iqiyi.vipcashier.model.VipTitle;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;
import com.iqiyi.vipcashier.statistics.StatisticsSender;
import com.iqiyi.vipcashier.util.PayTypeHelper;
import com.iqiyi.vipcashier.util.VipInnerJump;

import java.util.ArrayList;
import java.util.List;

/**
 * The page mutates the host's StorePayInfo in place: selected indices, autoRenewState, bundle fold
 * switches and item selected flags. After interaction the data object reflects the user's choices.
 */
public class VipGoldPage extends RelativeLayout {
    private Activity activity;
    private PayBaseFragment payFragment;
    private View rootView;

    private VipTitle vipTitle;
    private List<VipSubTitle> subTitles;

    private VipAccountInfo userInfo;
    private StorePayInfo pageData;
    /**
     * Copied from storeStyle in setData. Only the value "2" keeps the sub-tab list, and any other
     * value hides the tab row.
     */
    private String pageStyle;
    /**
     * When true, the product area shows one UpdateProductView with an expandable list instead of
     * the horizontal product recycler.
     */
    private boolean isUpgradeStyle;

    /**
     * This is the key for nearly every Location and switch map in pageData. It is set together
     * with currentVipType and currentProduct by loadCurrentProduct and setCurrentProduct.
     */
    private String currentPid;
    private String currentVipType;

    /**
     * Stays null until updatePayTypes restores a selection or the user picks one, so most readers
     * guard it.
     */
    private PayType currentPayType;
    /**
     * Holds a reference to either pageData.productList or pageData.autoRenewProductList, not a
     * copy.
     */
    private List<ProductItem> productList;
    private ProductItem currentProduct;
    /**
     * Index into productList. It is mirrored into pageData.productIndex or
     * pageData.autoRenewProductIndex by setCurrentProduct.
     */
    private int currentProductIndex;

    /**
     * Set on each show(); submitPayment reports the time elapsed since then as payTime.
     */
    private long showStartNanos = 0;

    private DataParams params;
    private GoldPageListener goldPageListener;

    private VipUserView userPanel;
    private VipTipLabelView imgTipLabel;
    private VipTipLabelView textTipLabel;
    private VipMarkeView upgiftView;
    private VipCorePriviledgeView corePrivilegeView;
    private VipPrivilegeView privilegeView;
    private VipAgreeView agreeView;
    private VipQrcodeView qrcodeView;
    private VipNopassView nopassView;

    private VipYouthView youthView;
    private VipChangeProductTitleView changeProductTitleView;
    private UpdateProductView updateProductView;
    private UpgradeProductListView upgradeProductListView;
    private VipAutoRenewView autoRenewView;
    private VipCouponView couponView;
    private VipPointsActivityView pointsActivityView;

    private VipProductAdapter productAdapter;
    private VipPayTypeAdapter payTypeAdapter;
    private VipSubTabAdapter subTabAdapter;
    /**
     * Selected sub tab. It starts at 0, and setData leaves its previous value when no subtitle is
     * flagged selected. The drawing-order callback reads it at draw time.
     */
    private int subTabIndex = 0;
    private View dividerScopeTop;
    private View upPaytypeSpace;
    private View downPaytypeSpace;
    private View scrollView;

    private RecyclerView tabRecycler;
    private RecyclerView productRecyclerView;
    private PayTypesView payTypesView;
    private VipBunndleView bundleView;
    private VipDetailPriceCard detailPriceCard;
    private TextView debugSkinText;

    public VipGoldPage(Context context) {
        super(context);
    }

    public VipGoldPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipGoldPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The activity is used for skins, routing, jumps and the debug panel. payFragment is
     * null-checked before the loading calls but passed as-is to the coupon-list jump.
     */
    public void setActivity(Activity activity, PayBaseFragment payFragment) {
        this.activity = activity;
        this.payFragment = payFragment;
    }

    /**
     * Stores the data without drawing; show() renders it. data must be non-null, and the product
     * list chosen by autoRenewState must be non-null with its stored index in range, otherwise
     * loadCurrentProduct throws.
     */
    public void setData(VipTitle vipTitle, List<VipSubTitle> subTitles, StorePayInfo data) {
        this.pageStyle = data.storeStyle;
        this.isUpgradeStyle = data.showUpgradeStyle;

        this.vipTitle = vipTitle;
        this.userInfo = data.accountInfo;
        this.pageData = data;

        // Only style "2" shows sub tabs. Other styles clear subTitles, which makes updateSubTabs
        // hide the tab row.
        if ("2".equals(pageStyle)) {
            this.subTitles = subTitles;

            // set current selected subtitle
            for (int i = 0; i < this.subTitles.size(); i++) {
                // The first flagged subtitle wins. For example, flags false, true, true give
                // subTabIndex 1.
                VipSubTitle subTitle = this.subTitles.get(i);
                if (subTitle.isSelected) {
                    subTabIndex = i;
                    break;
                }
            }
        } else {
            this.subTitles = null;
        }
        // Loading the product here means currentPid and currentVipType are ready before show()
        // applies the skin.
        loadCurrentProduct();
    }

    /**
     * Several paths call the listener without a null check (onRefresh, onTabChange,
     * onLoginRequested, onPay), so it must be set before the user can interact.
     */
    public void setOnGoldPageListener(GoldPageListener listener) {
        goldPageListener = listener;
    }

    public void setParams(DataParams params) {
        this.params = params;
    }

    /**
     * Returns the same object the page mutates (pid, couponCode, payType, login flags), not a
     * snapshot.
     */
    public DataParams getParams() {
        return params;
    }

    /**
     * Returns the bundle selection only while the bundle row is visible. updateBundleView hides
     * the row when the product has no bundles, and then this yields an empty string.
     */
    public String getBunddleSelectedJson() {
        if (bundleView != null && bundleView.getVisibility() == View.VISIBLE) {
            return bundleView.getSelecteBunddleJson();
        }
        return "";
    }

    /**
     * Requires init() first, because rootView is dereferenced when scrollView is still null.
     * Without setData this only restarts the timer. Otherwise each call re-applies skin and
     * colors, refreshes user info, and rebuilds the products and sub tabs.
     */
    public void show() {
        PayLogger.log("jdoe", "vipgold show()");
        if (scrollView == null) {
            // find scrollview
            scrollView = rootView.findViewById(R.id.scrollview);
        }
        showStartNanos = System.nanoTime();
        if (pageData != null) {
            setVisibility(VISIBLE);
            scrollView.setVisibility(VISIBLE);
            // The skin follows the current product's vip type, so it is applied here and again
            // whenever a product is picked in the recycler.
            VipSkinHelper.applyVipTypeSkin(activity, currentVipType, ApiEnvironment.getSkinMode(getContext()));
            applyColors();
            UserInfoTools.initUserInfo();
            UserInfoTools.initVipInfo();
            // reloadProducts redraws everything that depends on currentPid. updateSubTabs then
            // builds the tab row from subTitles, which setData prepared.
            reloadProducts();
            updateSubTabs();
        }
    }

    /**
     * Must run once before show(). It inflates the layout into this view, caches the child views,
     * and registers the callbacks that do not depend on page data.
     */
    public void init() {
        // Inflating with this as root attaches the layout to this view, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_gold_page, this);

        scrollView = rootView.findViewById(R.id.scrollview);

        userPanel = (VipUserView) rootView.findViewById(R.id.user_pannel);
        imgTipLabel = (VipTipLabelView) rootView.findViewById(R.id.img_tip_label);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.tab_view);

        textTipLabel = (VipTipLabelView) rootView.findViewById(R.id.text_tip_label);
        changeProductTitleView = (VipChangeProductTitleView) rootView.findViewById(R.id.change_product_title);
        youthView = (VipYouthView) rootView.findViewById(R.id.youth_title);
        productRecyclerView = (RecyclerView) rootView.findViewById(R.id.productRecyleView);

        autoRenewView = (VipAutoRenewView) rootView.findViewById(R.id.auto_renew_line);
        // The callback reads pageData only when it fires, so binding it before setData is fine.
        bindAutoRenewCallback();
        couponView = (VipCouponView) rootView.findViewById(R.id.coupon_pannel);
        pointsActivityView = (VipPointsActivityView) rootView.findViewById(R.id.points_activity);
        // Changing the points activity changes the discount, so the price card and the QR code,
        // which both embed buildPriceDetail, are rebuilt.
        pointsActivityView.setCallback(new VipPointsActivityView.LoadingListener() {

            @Override
            public void onActivityChanged() {
                updatePriceCard();
                updateQrcode();
            }

            @Override
            public void dismissLoading() {
                // Loading indicators go through the fragment; without one, the points view's
                // loading requests are ignored.
                if (payFragment != null) {
                    payFragment.dismissLoading();
                }
            }

            @Override
            public void showLoading() {
                if (payFragment != null) {
                    payFragment.showDefaultLoading();
                }
            }
        });
        bundleView = (VipBunndleView) rootView.findViewById(R.id.buddle_line);

        upgiftView = (VipMarkeView) rootView.findViewById(R.id.upgift_line);
        corePrivilegeView = (VipCorePriviledgeView) rootView.findViewById(R.id.core_privilege_pannel);
        privilegeView = (VipPrivilegeView) rootView.findViewById(R.id.privilege_pannel);

        payTypesView = (PayTypesView) rootView.findViewById(R.id.paymethod_line);
        // initPayTypes uses payTypesView, so it has to follow the lookup.
        initPayTypes();

        qrcodeView = (VipQrcodeView) rootView.findViewById(R.id.qrcode_pannel);
        detailPriceCard = (VipDetailPriceCard) rootView.findViewById(R.id.price_card);
        detailPriceCard.setStyle(0);
        agreeView = (VipAgreeView) rootView.findViewById(R.id.agree_pannel);

        dividerScopeTop = rootView.findViewById(R.id.divider_scope_1);
        upPaytypeSpace = rootView.findViewById(R.id.up_paytype_space);
        downPaytypeSpace = rootView.findViewById(R.id.down_paytype_space);
        updateProductView = (UpdateProductView) rootView.findViewById(R.id.updateproductView);
        upgradeProductListView = (UpgradeProductListView) rootView.findViewById(R.id.update_product_list_pannel);
        nopassView = (VipNopassView) rootView.findViewById(R.id.nopass);
        debugSkinText = rootView.findViewById(R.id.debug_skin);
        // Added only when the recycler has no decoration yet, so repeated init calls do not stack
        // offsets.
        addTabItemDecoration();
        bindDividerClick();
    }

    /**
     * Requires currentProduct to be non-null. It reports the product's vip type, pid, amount and
     * autoRenew flag so the host can update its own state.
     */
    private void notifyProductSelected() {
        if (goldPageListener != null) {
            goldPageListener.onProductChanged(currentVipType, currentPid, currentProduct.amount, currentProduct.autoRenew);
        }
    }

    /**
     * A hidden gesture on the bottom divider opens the debug panel. The divider may be absent from
     * the layout, in which case nothing is bound.
     */
    private void bindDividerClick() {
        View scope = rootView.findViewById(R.id.divider_scope_bottom);
        if (scope != null) {
            scope.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
            scope.setOnClickListener(new OnClickListener() {
                // The counter lives in the listener object. It persists across taps and returns to
                // 0 only after reaching nine.
                int clickCount = 0;

                @Override
                public void onClick(View v) {
                    clickCount++;
                    // tapping nine times opens the debug panel
                    if (clickCount >= 9) {
                        // The panel is attached to the root_pannel container, and nothing opens
                        // when the layout lacks it.
                        RelativeLayout pannel = (RelativeLayout)rootView.findViewById(R.id.root_pannel);
                        if (pannel != null) {
                            DebugPanel.show(activity, pannel);
                        }
                        clickCount = 0;
                    }
                }
            });
        }
    }


    /**
     * Reads theme colors at show time, so a skin applied just before takes effect on the dividers
     * and pay-type spacers.
     */
    private void applyColors() {
        dividerScopeTop.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color2"));
        upPaytypeSpace.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        downPaytypeSpace.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
    }

    /**
     * Lets the second tab overlap the first. applyTabDrawingOrder decides which of the two is
     * drawn on top.
     */
    private void addTabItemDecoration() {
        if (tabRecycler != null && tabRecycler.getItemDecorationCount() <= 0) {
            tabRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Pulls only the item at adapter position 1 left by 10dp.
                    if (parent.getChildPosition(view) == 1) {
                        outRect.left = -CommonUtils.dip2px(getContext(), 10);
                    }
                }
            });
        }
    }

    /**
     * Full reload, used by show() and auto-renew switches. The auto-renew state is pushed first,
     * then the product list is rebuilt, then all panels are redrawn.
     */
    private void reloadProducts() {
        updateAutoRenew();
        updateProductList();
        refreshPage();
    }

    /**
     * Redraws every panel for currentPid. Product and tab picks call this directly, without
     * rebuilding the product list.
     */
    private void refreshPage() {
        updateAutoRenewLine();
        updateUserPanel();
        updateTipLabel();
        updateTextTipLabel();
        updateChangeTitle();

        updateYouthView();
        updateCoupon();
        // Pay types are restored before the bundle, QR code and price card, because those read
        // currentPayType.
        updatePayTypes();
        // The bundle view is filled before the QR code and price card, since buildPriceDetail
        // reads its current selection.
        updateBundleView();
        updateQrcode();

        updateUpgiftView();
        updateCorePrivilege();
        updatePrivilege();
        updateAgreeView();
        updatePriceCard();

        dispatchPriceLocations();
        // The host is told about the product only after the panels have been redrawn for it.
        notifyProductSelected();

        // Runs after updatePayTypes has restored the pay type saved before login, so an automatic
        // payment after login uses that type.
        checkQuickPay();
        updatePointsActivity();
    }

    /**
     * Sends five optional locations for currentPid to the host. A missing map or entry becomes
     * null.
     */
    private void dispatchPriceLocations() {
        if (goldPageListener != null) {
            // The top tip is sent only when both switch maps hold "1" for currentPid. For example,
            // topTipSwitch "1" with topTipLoginSwitch "0" gives null.
            Location textLocation = pageData.topTipSwitch != null && pageData.topTipLoginSwitch != null &&
                    "1".equals(pageData.topTipSwitch.get(currentPid)) && "1".equals(pageData.topTipLoginSwitch.get(currentPid)) ?
                    (pageData.topTipLocations != null ? pageData.topTipLocations.get(currentPid) : null) : null;

            Location uupgradeLocation = pageData.upgradeLocations != null ? pageData.upgradeLocations.get(currentPid) : null;
            Location upromotionLocation = pageData.promotionLocations != null ? pageData.promotionLocations.get(currentPid) : null;
            Location promotionLocation = pageData.midPromotionLocations != null ? pageData.midPromotionLocations.get(currentPid) : null;

            Location midPriceLocation = pageData.midPriceLocations != null ? pageData.midPriceLocations.get(currentPid) : null;
            goldPageListener.onLocationsUpdate(uupgradeLocation, textLocation, upromotionLocation, promotionLocation, midPriceLocation);
        }
    }

    /**
     * Region Action Card
     */
    private void updateChangeTitle() {
        // Whenever the view exists it is made visible and given three optional locations. The
        // callback is replaced on each refresh.
        if (changeProductTitleView == null) return;
        changeProductTitleView.setVisibility(View.VISIBLE);
        changeProductTitleView.setData(
                pageData.changeTitleLocations != null ? pageData.changeTitleLocations.get(currentPid) : null,
                pageData.changeTipLocations != null ? pageData.changeTipLocations.get(currentPid) : null,
                pageData.changeButtonLocations != null ? pageData.changeButtonLocations.get(currentPid) : null
        );
        changeProductTitleView.setCallback(new VipChangeProductTitleView.ProductChangeCallback() {
            @Override
            public void onChangeClicked() {
                PayLogger.log("payinall", "");
                if ("".equals(currentPid)) {
                    params.pid = "";
                    StatisticsSender.sendClick(params, "change_upgradediamond");
                }else if ("".equals(currentPid)) {
                    params.pid = "";
                    StatisticsSender.sendClick(params, "change_diamond");
                }
                // Asks the host to reload with the current vip type, dropping the kept selection
                // and coupon, then resets the auto-renew view.
                params.keepSelection = false;
                params.couponCode = "";
                params.vipType = currentVipType;
                goldPageListener.onRefresh(params);
                resetAutoRenew();
            }
        });
    }

    /**
     * Upgrade style shows a single product card. Otherwise a horizontal recycler is rebuilt with a
     * new layout manager and adapter that start from currentProductIndex.
     */
    private void updateProductList() {
        if (productRecyclerView != null && updateProductView != null) {
            if (isUpgradeStyle) {
                productRecyclerView.setVisibility(View.GONE);
                showUpdateProductView();
            } else {
                updateProductView.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                productRecyclerView.setLayoutManager(layoutManager);
                productRecyclerView.setVisibility(View.VISIBLE);

                VipProductAdapter.ProductCallback productAdapterCallback = new VipProductAdapter.ProductCallback() {
                    @Override
                    public void onSelected(ProductItem product, int index) {
                        PayLogger.log("payinall", "EVENT2：选中某套餐productAdapter onSelected");
                        // Only refreshPage runs here, so the adapter created in this method is
                        // kept rather than rebuilt.
                        setCurrentProduct(index);
                        VipSkinHelper.applyVipTypeSkin(activity, currentVipType, ApiEnvironment.getSkinMode(getContext()));
                        refreshPage();
                    }

                    @Override
                    public void onBubbleClick(ProductItem product, int index) {
                        PayLogger.log("payinall", "EVENT3:点击套餐气泡去开通");
                        // A bubble tap goes straight to payment for that product with activityCode
                        // cleared, and the page is not redrawn first.
                        setCurrentProduct(index);
                        params.activityCode = "";
                        startPay("");
                    }
                };
                // The adapter shares productList, the same list stored in pageData.
                productAdapter = new VipProductAdapter(getContext(), productList, currentProductIndex);
                productRecyclerView.setAdapter(productAdapter);
                productAdapter.setOnProductCallback(productAdapterCallback);
            }
        }
    }


    /**
     * Looks the view up again if the field is null, then re-sets data and the expand listener on
     * each call.
     */
    private void showUpdateProductView() {
        if (updateProductView == null) {
            updateProductView = (UpdateProductView) rootView.findViewById(R.id.updateproductView);
        }
        // The card shows currentProduct with an optional title and tip for its pid.
        updateProductView.setData(currentProduct,
                pageData.upgradeProductTitleLocations != null ? pageData.upgradeProductTitleLocations.get(currentPid) : null,
                pageData.upgradeProductTipLocations != null ? pageData.upgradeProductTipLocations.get(currentPid) : null);
        updateProductView.setVisibility(View.VISIBLE);
        updateProductView.show();
        updateProductView.setOnProductClickListener(new UpdateProductView.OnProductClickListener() {
            @Override
            public void onExpand() {
                PayLogger.log("payinall", "EVENT10:展开升钻老样式的套餐列表浮层");
                showUpgradeProductList();
            }
        });
    }

    /**
     * Opens the upgrade product list. Title texts fall back to an empty string when the map or the
     * pid entry is missing.
     */
    private void showUpgradeProductList() {
        String defaultPriceDesc = pageData.upgradeListTitleLocations != null ? (pageData.upgradeListTitleLocations.get(currentPid) != null ? pageData.upgradeListTitleLocations.get(currentPid).text : "") : "";
        String currentPriceDesc = pageData.upgradeListSubTitleLocations != null ? (pageData.upgradeListSubTitleLocations.get(currentPid) != null ? pageData.upgradeListSubTitleLocations.get(currentPid).text : "") : "";
        upgradeProductListView.setData(defaultPriceDesc, currentPriceDesc, productList, pageData.autoRenewState);
        upgradeProductListView.setVisibility(View.VISIBLE);
        upgradeProductListView.show();

        upgradeProductListView.setCallback(new UpgradeProductListView.SelectionCallback() {
            @Override
            public void onProductSelected(int index) {
                // A pick updates the single product card as well as all panels, since refreshPage
                // does not touch the upgrade card.
                setCurrentProduct(index);
                showUpdateProductView();
                refreshPage();
            }

            @Override
            public void onAutoRenewChanged(String state) {
                PayLogger.log("payinall", "" + state);
                pageData.autoRenewState = state;
                loadCurrentProduct();
                reloadProducts();
                showUpgradeProductList();
            }
        });
    }

    /**
     * Needs params to be set, since the activity and partner codes come from it.
     */
    private void updatePointsActivity() {
        if (pointsActivityView != null) {
            pointsActivityView.setData(currentProduct, pageData.cashierType, params.activityCode, params.partnerCode);
        }
    }

    /**
     * Logged-out or missing account info falls back to "false" and an empty head URL.
     */
    private void updateUserPanel() {
        if (userPanel == null) return;

        userPanel.setVisibility(View.VISIBLE);
        String isLogin = userInfo != null ? userInfo.isLogin : "false";
        String userHeadUrl = userInfo != null ? userInfo.iconUrl : "";
        String priceDesc = "";
        String priceUrl = "";


        Location userPriceLoc = pageData.userPriceLocations != null ? pageData.userPriceLocations.get(currentPid) : null;
        // A price link is shown only for locations whose urlType is "1".
        if (userPriceLoc != null && userPriceLoc.urlType.equals("1")) {
            priceUrl = userPriceLoc.url;
            priceDesc = userPriceLoc.text;
        }


        userPanel.setInvalideTitle(getContext().getString(R.string.p_vip_userinfo_deadline_safety_high_grade));
        // The deadline line is empty without account info. Otherwise it is the deadline followed
        // by a fixed suffix string.
        userPanel.setDeadlineTitle(userInfo != null ? (userInfo.deadline + getContext().getString(R.string.p_vip_pay_vip_deadline)) : "");
        userPanel.setBtnTitle(getContext().getString(R.string.p_vip_item_login_btn),
                getContext().getString(R.string.p_vip_item_login_register),
                getContext().getString(R.string.p_vip_item_login_exchange));
        userPanel.setData(activity, isLogin, userHeadUrl, priceDesc, priceUrl, params);
        userPanel.show();
    }


    /**
     * The label is reset and cleared before deciding, so entries from the previous product do not
     * remain. It is hidden when the pid has no entries or an empty list.
     */
    private void updateTipLabel() {
        if (imgTipLabel == null) return;
        imgTipLabel.initImageStyle();
        imgTipLabel.clear();
        if (pageData.imageTipLocations == null || pageData.imageTipLocations.get(currentPid) == null || pageData.imageTipLocations.get(currentPid).size() == 0) {
            imgTipLabel.setVisibility(View.GONE);
            return;
        }
        imgTipLabel.setVisibility(View.VISIBLE);
        // Only the image label receives the store style; the text label below does not.
        imgTipLabel.setStoreStyle(pageData.storeStyle);
        imgTipLabel.setContentList(pageData.imageTipLocations.get(currentPid), currentPid, currentVipType);
        imgTipLabel.show();
    }

    /**
     * Works the same way as updateTipLabel, using textTipLabel and the text tip map.
     */
    private void updateTextTipLabel() {
        if (textTipLabel == null) return;
        textTipLabel.initTextStyle();
        textTipLabel.clear();
        if (pageData.textTipLocations == null || pageData.textTipLocations.get(currentPid) == null || pageData.textTipLocations.get(currentPid).size() == 0) {
            textTipLabel.setVisibility(View.GONE);
            return;
        }
        textTipLabel.setVisibility(View.VISIBLE);
        textTipLabel.setContentList(pageData.textTipLocations.get(currentPid), currentPid, currentVipType);
        textTipLabel.show();
    }

    /**
     * Shown when any of the three youth locations exists for currentPid, and hidden when all are
     * missing.
     */
    private void updateYouthView() {
        if (youthView == null) return;
        Location l1 = (pageData.youthTitleLocations == null) ? null : pageData.youthTitleLocations.get(currentPid);
        Location l2 = (pageData.youthDescLocations == null) ? null : pageData.youthDescLocations.get(currentPid);
        Location l3 = (pageData.youthLinkLocations == null) ? null : pageData.youthLinkLocations.get(currentPid);
        if (l1 != null || l2 != null || l3 != null) {
            youthView.setData(l1, l2, l3);
        } else {
            youthView.setVisibility(GONE);
        }
    }

    /**
     * Only scan-pay products get a QR code. It carries the price detail and pay parameters built
     * with tipTrigger "0".
     */
    public void updateQrcode() {
        if (qrcodeView == null) return;

        if (currentProduct != null && currentProduct.isScanPay) {
            qrcodeView.setDetailModel(buildPriceDetail());
            qrcodeView.setInfo(activity, currentProduct.qrcodeTitle, currentProduct.qrcodeDesc);
            // buildPayParams clears params.fromLoginReturn and loginRequested. A scan-pay product
            // therefore consumes those flags during this refresh.
            qrcodeView.setDoPayParams(buildPayParams(getBunddleSelectedJson(), "", "0"));
            qrcodeView.show();
            // The paid callback is replaced on each refresh, so it reports the current params.fc
            // and pid.
            qrcodeView.setCallback(new VipQrcodeView.PaySuccessCallback() {
                @Override
                public void onOrderPaid(String orderCode) {
                    if (goldPageListener != null) {
                        goldPageListener.onPayResult(orderCode, "378", "", params.fc, currentPid);
                    }
                }
            });
        } else {
            qrcodeView.hide();
        }
    }


    /**
     * Writes the index into the pageData field that loadCurrentProduct reads for the active list.
     * For example, with autoRenewState "5" and index 2, autoRenewProductIndex becomes 2 and
     * productIndex keeps its old value.
     */
    private void setCurrentProduct(int index) {
        if ("1".equals(pageData.autoRenewState) || "5".equals(pageData.autoRenewState)) {
            pageData.autoRenewProductIndex = index;
        } else {
            pageData.productIndex = index;
        }

        currentProductIndex = index;
        // Throws if index is outside productList.
        currentProduct = productList.get(currentProductIndex);
        currentPid = currentProduct.pid;
        currentVipType = currentProduct.vipType;
        // Marks the chosen item in pageData's lists before any panel reads them.
        syncProductSelection();
        PayLogger.log("payinall", "setCurrentProduct:" + index);
    }

    /**
     * The inverse of setCurrentProduct: the list and index are chosen by autoRenewState, with "1"
     * or "5" selecting the auto-renew list. It is called from setData and after each auto-renew
     * switch.
     */
    private void loadCurrentProduct() {
        if ("1".equals(pageData.autoRenewState) || "5".equals(pageData.autoRenewState)) {
            productList = pageData.autoRenewProductList;
            currentProductIndex = pageData.autoRenewProductIndex;
        } else {
            productList = pageData.productList;
            currentProductIndex = pageData.productIndex;
        }
        // Throws when the chosen list is null or the stored index is out of range.
        currentProduct = productList.get(currentProductIndex);
        currentPid = currentProduct.pid;
        currentVipType = currentProduct.vipType;
        syncProductSelection();
        PayLogger.log("payinall", "setCurrentProductList currentPid:" + currentPid + " currentVipType:" + currentVipType + " currentProductIndex:" + currentProductIndex);
    }

    /**
     * Requires currentProduct. Storing the type on the product lets updatePayTypes reselect it
     * when the user returns to that product.
     */
    private void setCurrentPayType(PayType pt) {
        this.currentPayType = pt;
        currentProduct.selectedPayType = pt.payType;
    }

    /**
     * Shows the coupon line only when the current product carries coupon info. The view is reset
     * before the new coupon is set.
     */
    protected void updateCoupon() {
        if (couponView == null) return;
        if (currentProduct != null && currentProduct.couponInfo != null) {
            couponView.reset();
            CouponInfo coupon = currentProduct.couponInfo;
            couponView.setCoupon(coupon.urlUserful, coupon.hasSymbol, coupon.tipsColor, coupon.tips);
            couponView.show();
            couponView.setOnCouponCallback(new VipCouponView.CouponCallback() {
                @Override
                public void onClick() {
                    PayLogger.log("payinall", "");
                    openCoupon();
                }
            });
        } else {
            couponView.setVisibility(GONE);
        }
    }

    /**
     * A logged-out user is routed to login. A limited account is sent to verification. Otherwise
     * the coupon list opens for the current product with its amount and coupon code.
     */
    private void openCoupon() {
        if (UserInfoTools.isLogin()) {
            if (UserInfoTools.isAccountLimited()) {
                PlatformInfo.toAccountVerify();
            } else {
                if (currentProduct != null && currentProduct.couponInfo != null) {
                    VipInnerJump.toCouponList(activity, payFragment, currentProduct.pid, String.valueOf(currentProduct.amount), currentProduct.couponInfo.couponCode,
                            currentProduct.autoRenew, 1050, currentProduct.vipType);
                }
            }
        } else {
            ActionRouter.toLogin(activity, 1, null);
        }
    }

    /**
     * The adapter and listener are set once. A selection updates only the price card, and
     * returning true accepts it.
     */
    private void initPayTypes() {
        payTypeAdapter = new VipPayTypeAdapter(1);
        payTypesView.setPayTypeItemAdapter(payTypeAdapter);
        payTypesView.setOnPayTypeSelectedCallback(new PayTypesView.PayTypeSelectListener() {
            @Override
            public boolean onPayTypeSelected(PayType payType, int index) {
                PayLogger.log("payinall", "EVENT6:选中某支付方式");
                setCurrentPayType(payType);
                updatePriceCard();
                return true;
            }
        });
    }

    /**
     * Skips scan-pay products and products without pay types, leaving currentPayType unchanged.
     */
    public void updatePayTypes() {
        if (payTypesView == null) return;

        if (currentProduct != null && !currentProduct.isScanPay && currentProduct.payTypes != null) {
            String defaultType = currentProduct.selectedPayType;
            // After a login started by startPay, quickPayState is 1 and params.payType holds the
            // pay type chosen before login. That type becomes the default once and is then
            // cleared.
            if(!CommonUtils.isEmpty(params.payType) && WxMiniPayManager.quickPayState == 1
                    && UserInfoTools.isLogin()) {
                defaultType = params.payType;
                params.payType = "";
            }
            payTypesView.setPayTypes(currentProduct.payTypes, defaultType);
            // The view may have no selection, in which case currentPayType keeps its previous
            // value.
            if (payTypesView.getSelectedPayType() != null) {
                setCurrentPayType(payTypesView.getSelectedPayType());
            }
        }
    }

    /**
     * Requires currentProduct and init(). In the upgrade branch, totals are unit prices times
     * upgradeAmount. For example, unit original 30, unit price 25 and amount 3 give originalPrice
     * 90, price 75 and discountFee 15.
     */
    private VipDetailPriceCard.DetailModel buildPriceDetail() {
        VipDetailPriceCard.DetailModel priceDetail = new VipDetailPriceCard.DetailModel();
        if ("".equals(currentPid)) {
            priceDetail.periodText = "";
            priceDetail.originalPrice = currentProduct.upgradeUnitOriginalPrice * currentProduct.upgradeAmount;
            priceDetail.price = currentProduct.upgradeUnitPrice * currentProduct.upgradeAmount;
            priceDetail.upgradeUnitText = currentProduct.unitText;
            priceDetail.upgradeOriginalPrice = priceDetail.originalPrice;
            priceDetail.upgradeDesc = PriceFormatter.format(currentProduct.upgradeUnitOriginalPrice) + getContext().getString(R.string.p_upgrade_diamond_2);
            // A discount text and fee are set only when the unit original price exceeds the unit
            // price.
            if (currentProduct.upgradeUnitOriginalPrice > currentProduct.upgradeUnitPrice) {
                priceDetail.discountText = currentProduct.upgradeDiscountText;
                priceDetail.discountFee = (currentProduct.upgradeUnitOriginalPrice - currentProduct.upgradeUnitPrice) * currentProduct.upgradeAmount;
            }
        } else {
            priceDetail.periodText = currentProduct.periodText;
            priceDetail.originalPrice = currentProduct.originalPrice;
            priceDetail.price = currentProduct.price;
        }
        priceDetail.showDetail = true;
        // Coupon and pay-type reductions are recorded as separate fields rather than subtracted
        // from price here.
        if (currentProduct.couponInfo != null) {
            priceDetail.couponFee = currentProduct.couponInfo.couponFee;
        }
        if (currentPayType != null) {
            priceDetail.payTypeMinusFee = currentPayType.minusFee;
        }
        String buddleType = currentProduct.vipType;
        priceDetail.detailText = currentProduct.detailText;
        priceDetail.detailTitle = currentProduct.detailTitle;
        priceDetail.autoRenew = currentProduct.autoRenew;
        priceDetail.unitText = currentProduct.unitText;
        // Selected bundles are copied into the card's own item type, with the title taken from the
        // first bundle location of the pid.
        if (bundleView != null) {
            List<VipBundleItem> list = bundleView.getSelectedBuddleList();
            if (list != null && list.size() >= 1) {
                List<Location> locations = pageData.bundleLocations != null ? pageData.bundleLocations.get(currentPid) : null;
                if (locations != null && locations.size() > 0) {
                    priceDetail.bundleTitle = locations.get(0).text;
                }
                priceDetail.bundleList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    VipDetailPriceCard.BundleItem priceDetailBundleItem = new VipDetailPriceCard.BundleItem();
                    priceDetailBundleItem.name = list.get(i).name;
                    priceDetailBundleItem.price = list.get(i).price;
                    priceDetailBundleItem.originalPrice = list.get(i).originalPrice;
                    priceDetail.bundleList.add(priceDetailBundleItem);
                }
            }
        }
        // pointsActivityView is read without a null check, so this relies on init() having found
        // it.
        if (pointsActivityView.hasActivity()) {
            priceDetail.hasPointsActivity = true;
            priceDetail.pointsMinusType = pointsActivityView.getMinisType();
            priceDetail.pointsMinusFee = pointsActivityView.getMinusFee();
            priceDetail.pointsPromotion = pointsActivityView.getDetailedPromotion();
        } else {
            priceDetail.hasPointsActivity = false;
        }
        return priceDetail;
    }

    /**
     * Scan-pay products hide the card. Otherwise the pay button, model and price link are set only
     * when a pay type is known, but the card is shown either way.
     */
    private void updatePriceCard() {
        if (currentProduct == null) return;
        if (currentProduct.isScanPay) {
            detailPriceCard.setVisibility(GONE);
            return;
        }
        if (detailPriceCard == null) return;
        if (currentPayType != null) {
            detailPriceCard.setOnPriceCallback(new VipDetailPriceCard.PriceCallback() {
                @Override
                public void onPayClick() {
                    PayLogger.log("payinall", "");
                    startPay("");
                }
            });
            detailPriceCard.setDetailModel(buildPriceDetail());
            detailPriceCard.setPayType(currentPayType.payType);
            Location headLoc = pageData.priceDetailLocations != null ? pageData.priceDetailLocations.get(currentPid) : null;
            Location tailLoc = pageData.serviceLocations != null ? pageData.serviceLocations.get(currentPid) : null;
            if (headLoc != null) {
                // The price link needs the head location; the service location is passed along and
                // may be null.
                detailPriceCard.setPriceLink(headLoc.text, headLoc.url, tailLoc, currentProduct.vipType);
            }
        }

        detailPriceCard.setVisibility(VISIBLE);
        // The points view is refreshed after the card becomes visible.
        pointsActivityView.refresh();
        Location remindPromotionLoc = null;
        // Products with autoRenew "3" use the auto-renew remind map and others use the plain one.
        // A missing text is set to an empty string so the old reminder does not linger.
        if ("3".equals(currentProduct.autoRenew)) {
            remindPromotionLoc = pageData.autoRenewRemindLocations != null ? pageData.autoRenewRemindLocations.get(currentPid) : null;
        } else {
            remindPromotionLoc = pageData.remindLocations != null ? pageData.remindLocations.get(currentPid) : null;
        }
        if (remindPromotionLoc != null) {
            detailPriceCard.setRemindText(remindPromotionLoc.text);
        } else {
            detailPriceCard.setRemindText("");
        }
    }


    /**
     * Shown only when the core privilege location exists for currentPid; the title and subtitle
     * are optional.
     */
    private void updateCorePrivilege() {
        if (corePrivilegeView == null) return;
        Location coreLoc = pageData.corePrivilegeLocations != null ? pageData.corePrivilegeLocations.get(currentPid) : null;
        if (coreLoc != null) {
            corePrivilegeView.reset();
            Location titleLoc = pageData.corePrivilegeTitleLocations != null ? pageData.corePrivilegeTitleLocations.get(currentPid) : null;
            Location subTitleLoc = pageData.corePrivilegeSubTitleLocations != null ? pageData.corePrivilegeSubTitleLocations.get(currentPid) : null;
            corePrivilegeView.setData(titleLoc, subTitleLoc, coreLoc);
        } else {
            corePrivilegeView.setVisibility(GONE);
        }
    }


    /**
     * Hidden when the pid has no privilege list. The title and "more" locations are optional.
     */
    protected void updatePrivilege() {
        if (privilegeView == null) return;
        if (pageData.privilegeListLocations == null || pageData.privilegeListLocations.get(currentPid) == null) {
            privilegeView.setVisibility(GONE);
            return;
        }
        privilegeView.setProduct(currentPid, currentVipType);
        Location l1 = pageData.privilegeTitleLocations != null ? pageData.privilegeTitleLocations.get(currentPid) : null;
        List<Location> privellegeTips = pageData.privilegeListLocations.get(currentPid);
        Location l2 = pageData.privilegeMoreLocations != null ? pageData.privilegeMoreLocations.get(currentPid) : null;
        privilegeView.setData(l1, privellegeTips, l2);
    }


    /**
     * Shown when either the agreement list or the single agreement exists. The service location
     * goes along as the price link.
     */
    protected void updateAgreeView() {
        if (agreeView == null) return;
        List<Location> agreeLocList = pageData.agreementListLocations != null ? pageData.agreementListLocations.get(currentPid) : null;
        Location agreeLoc = pageData.agreementLocations != null ? pageData.agreementLocations.get(currentPid) : null;
        Location priceLoc = pageData.serviceLocations != null ? pageData.serviceLocations.get(currentPid) : null;
        if (agreeLocList != null || agreeLoc != null) {
            agreeView.setData(agreeLocList, agreeLoc, priceLoc, currentVipType, currentPid, false, 1);
        } else {
            agreeView.setVisibility(GONE);
        }
    }


    /**
     * Checks run in order: network, the logged-out quick routes, plain login, account
     * verification, empty pay type, and finally password-free handling with a click statistic.
     */
    private void startPay(String tipShowExpId) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            PayToast.show(getContext(), getContext().getString(R.string.p_loading_data_not_network));
            return;
        }
        // Cleared at the start. The login branches below set it to 1 so checkQuickPay can resume
        // payment once the user has logged in.
        WxMiniPayManager.quickPayState = 0;

        boolean alipayLogin = false;
        boolean wxpayLogin = false;
        boolean wxAppPay = false;

        // For a logged-out user, the per-pid alipay and WeChat login switches decide between an
        // auth login, the mini-program and a plain login.
        if (!UserInfoTools.isLogin()) {
            alipayLogin = pageData.alipayLoginSwitch != null && "1".equals(pageData.alipayLoginSwitch.get(currentPid));
            wxpayLogin = pageData.wxLoginSwitch != null && "1".equals(pageData.wxLoginSwitch.get(currentPid));
            // Mini-program payment needs the mini-login flag, a WeChat pay type, and an installed
            // WeChat that supports mini programs.
            wxAppPay = UserInfoTools.wxMiniLoginEnabled && PayTypeHelper.isWxPay(currentPayType != null ? currentPayType.payType : "") && (WxUtils.isInstalled(getContext()) && WxUtils.isSupportMiniProgram(getContext()));
            // With both switches on, alipay auth login wins. Then comes the mini-program, and then
            // a plain login with quick pay.
            if (alipayLogin && wxpayLogin) {
                if (UserInfoTools.alipayAuthEnabled) {
                    ActionRouter.toLogin(activity, 11, null);
                    WxMiniPayManager.quickPayState = 1;
                    // The order context is saved in params for the host; updatePayTypes and
                    // checkQuickPay use payType after login.
                    params.payType = currentPayType != null ? currentPayType.payType : "";
                    params.couponCode = "";
                    params.amount = String.valueOf(currentProduct.amount);
                    params.autoRenew = currentProduct.autoRenew;
                    goldPageListener.onLoginRequested(params);
                    StatisticsSender.sendClick(params, currentPayType != null ? "passport_pay_un_" + currentPayType.payType + "_quickpay" : "");
                    return;
                }
                if (wxAppPay) {
                    WxMiniPayManager wxAuthManager = new WxMiniPayManager();
                    PayRequestParams orderInfo = buildPayParams(getBunddleSelectedJson(), "", "0");
                    wxAuthManager.pay(activity, orderInfo, new WxMiniPayManager.ResultCallback() {
                        @Override
                        public void onResult(String status, String token, String ordercode) {
                            PayLogger.log("payinall2", "receive:status:" + status + "   ordercode:" + ordercode);
                            // A status of "0" is passed on as an empty string.
                            status = "0".equalsIgnoreCase(status) ? "" : status;
                            payByMiniProgram(status, token, ordercode);
                        }
                    });
                } else {
                    ActionRouter.toLogin(activity, 1, null);
                    WxMiniPayManager.quickPayState = 1;
                    params.payType = currentPayType != null ? currentPayType.payType : "";
                    params.couponCode = "";
                    params.amount = String.valueOf(currentProduct.amount);
                    params.autoRenew = currentProduct.autoRenew;
                    goldPageListener.onLoginRequested(params);
                    StatisticsSender.sendClick(params, currentPayType != null ? "passport_pay_un_" + currentPayType.payType + "_quickpay" : "");
                }
                return;
            }
            // Alipay only: the auth login is used when enabled, otherwise a plain login, and both
            // arm quick pay.
            if (alipayLogin && !wxpayLogin) {
                if (UserInfoTools.alipayAuthEnabled) {
                    ActionRouter.toLogin(activity, 11, null);
                } else {
                    ActionRouter.toLogin(activity, 1, null);
                }
                WxMiniPayManager.quickPayState = 1;
                params.payType = currentPayType != null ? currentPayType.payType : "";
                params.couponCode = "";
                params.amount = String.valueOf(currentProduct.amount);
                params.autoRenew = currentProduct.autoRenew;
                goldPageListener.onLoginRequested(params);
                StatisticsSender.sendClick(params, currentPayType != null ? "passport_pay_un_" + currentPayType.payType + "_quickpay" : "");
                return;
            }
            // WeChat only with mini-program support pays through the mini program. Without that
            // support, control falls through to the plain login below.
            if (!alipayLogin && wxpayLogin && wxAppPay) {
                WxMiniPayManager wxAuthManager = new WxMiniPayManager();
                PayRequestParams orderInfo = buildPayParams(getBunddleSelectedJson(), "", "0");
                wxAuthManager.pay(activity, orderInfo, new WxMiniPayManager.ResultCallback() {
                    @Override
                    public void onResult(String status, String token, String ordercode) {
                        PayLogger.log("payinall2", "receive:status:" + status + "   ordercode:" + ordercode);
                        status = "0".equalsIgnoreCase(status) ? "" : status;
                        payByMiniProgram(status, token, ordercode);
                    }
                });
                return;
            }
        }

        // The plain login sets loginRequested, so buildPayParams marks payScene "0_1" when the
        // page returns from login.
        if (!UserInfoTools.isLogin()) {
            params.loginRequested = true;
            ActionRouter.toLogin(activity, 1, null);
            PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
            StatisticsSender.sendClick(params, currentPayType != null ? "passport_pay_un_" + currentPayType.payType : "");
            return;
        }

        if (UserInfoTools.isAccountLimited()) {
            PlatformInfo.toAccountVerify();
            return;
        }

        // A selected pay type with an empty code stops payment with a toast.
        if (currentPayType != null && CommonUtils.isEmpty(currentPayType.payType)) {
            PayToast.show(getContext(), getContext().getString(R.string.p_select_paymethod));
            return;
        }

        payWithPasswordFree(tipShowExpId);
        // The click label is "passport_pay_" plus the pay type unless a tip experiment id was
        // given.
        StatisticsSender.sendClick(params, CommonUtils.isEmpty(tipShowExpId) ? "passport_pay_" + currentPayType.payType : tipShowExpId);
    }


    /**
     * Handles the result of a mini-program payment for a logged-out user. A token logs the user
     * in, and then an order code leads to the result page while no order code reloads the page.
     */
    private void payByMiniProgram(final String orderStatus, String wxToken, String wxOrderInfo) {
        final String orderCode = wxOrderInfo;
        StringBuilder payTypeStringBuilder = new StringBuilder();
        // The pay type reported for mini-program orders gets a "MINI" suffix; for example "X"
        // becomes "XMINI".
        payTypeStringBuilder.append(currentPayType != null ? currentPayType.payType : "").append("MINI");
        final String payTypeString = payTypeStringBuilder.toString();
        if (!CommonUtils.isEmpty(wxToken)) {
            PlatformInfo.loginByAuth(wxToken, new PayCallback() {
                @Override
                public void onSuccess(Object result) {
                    PayLogger.log("payinall2", "loginByAuth onSuccess and result:" + result);
                    if (!CommonUtils.isEmpty(orderCode)) {
                        PayLogger.log("payinall", "EVENT13:从小程序支付回来，去支付结果页");
                        if (goldPageListener != null && currentPayType != null) {
                            // Reported only when both a listener and a pay type are present.
                            goldPageListener.onPayResult(orderCode, payTypeString, orderStatus, params.fc, currentPid);
                        }
                    } else {
                        PayLogger.log("payinall", "EVENT14:从小程序支付回来，去刷新当前收银台");
                        // The reload is delayed by 500 ms and skipped if the activity is finishing
                        // by then.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null && !activity.isFinishing()) {
                                    params.couponCode = "";
                                    goldPageListener.onRefresh(params);
                                }
                            }
                        }, 500);
                        PingbackSender.send(String.valueOf(3), params.fc, PlatformInfo.getUserId(), "",
                                payTypeString, currentPid, "OrderCodeNull", "", "");
                    }
                }

                @Override
                public void onFail(Object result) {
                    PayLogger.log("payinall", "loginByAuth onFail");
                    PayLogger.log("payinall", "EVENT15:从小程序支付回来，去登录页");
                    // After a failed auth login, the login page opens 500 ms later, and only if
                    // the activity is alive and the user is still logged out.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing() && !UserInfoTools.isLogin()) {
                                ActionRouter.toLogin(activity, 1, null);
                                PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
                            }
                        }
                    }, 500);
                    PingbackSender.send(String.valueOf(3), params.fc, PlatformInfo.getUserId(), "",
                            payTypeString, currentPid, "loginByAuthFail", "", "");
                }
            });
        } else {
            PayLogger.log("payinall", "EVENT16:从小程序支付回来，去登录页");
            // Without a token, the user goes to login at once, under the same activity and login
            // checks. The pingback is sent only in that case.
            if (activity != null && !activity.isFinishing() && !UserInfoTools.isLogin()) {
                ActionRouter.toLogin(activity, 1, null);
                PayToast.show(getContext(), getContext().getString(R.string.p_login_toast));
                PingbackSender.send(String.valueOf(3), params.fc, PlatformInfo.getUserId(), "",
                        payTypeString, currentPid, "TokenNull", "", "");

            }
        }
    }

    /**
     * tipTrigger is "0" when the pay type has no password-free option. It is "1" when
     * password-free is off for the pid, the view is missing, or the user continues. Otherwise it
     * is whatever the confirmation view reports.
     */
    private void payWithPasswordFree(final String tipShowExpId) {
        boolean canDisplayNopwd = currentPayType != null && currentPayType.passwordFreeOpened;
        if (canDisplayNopwd) {
            boolean nopasswdSupport = pageData.passwordFreeSwitch != null && "1".equals(pageData.passwordFreeSwitch.get(currentPid));
            if (!nopasswdSupport) {
                submitPayment(tipShowExpId, "1");
                StatisticsSender.sendNopassShow(false);
                return;
            }
            if (nopassView == null) {
                submitPayment(tipShowExpId, "1");
                StatisticsSender.sendNopassShow(false);
                return;
            }
            // The plain layout shows only the pay type. The detail layout adds the period and unit
            // text, the amount from the price card, and the open tips.
            if (!nopassView.isDetailStyle()) {
                nopassView.setData(currentPayType.iconUrl, currentPayType.name);
            } else {

                String productIntro = currentProduct != null ? (currentProduct.periodText + currentProduct.unitText) : "";
                String priceStr = detailPriceCard != null ? detailPriceCard.getNeedPayPrice() : "";
                nopassView.setData(currentPayType.iconUrl, currentPayType.name, productIntro,
                        priceStr, currentPayType.passwordFreeOpenTips);
            }
            nopassView.setVisibility(View.VISIBLE);

            nopassView.setOnCallback(new VipNopassView.NopassCallback() {
                @Override
                public void onConfirm(String tipTrigger) {
                    // On confirm, the trigger reported by the view is forwarded as-is.
                    submitPayment(tipShowExpId, tipTrigger);
                    StatisticsSender.sendNopassConfirm(tipTrigger);
                }

                @Override
                public void onClose() {
                    // Closing the view only records the statistic; no payment is submitted.
                    StatisticsSender.sendNopassClose();
                }

                @Override
                public void onContinue() {
                    // Continue hides the view and pays with trigger "1".
                    nopassView.setVisibility(GONE);
                    submitPayment(tipShowExpId, "1");
                }
            });
            StatisticsSender.sendNopassShow(true);
        } else {
            submitPayment(tipShowExpId, "0");
            StatisticsSender.sendNopassShow(false);
        }
    }


    /**
     * quickPayState 1 plus a logged-in user moves to 2 and starts payment, and startPay itself
     * resets it to 0. Any refresh that finds no pending quick pay or a logged-out user clears the
     * state.
     */
    private void checkQuickPay() {
        if (WxMiniPayManager.quickPayState == 1 && UserInfoTools.isLogin()) {
            WxMiniPayManager.quickPayState = 2;
            startPay(currentPayType != null ? "passport_pay_un_" + currentPayType.payType + "_quickpay_dopay" : "");
        } else {
            WxMiniPayManager.quickPayState = 0;
        }
    }


    /**
     * The step pingback is sent before the null guard, so it is recorded even when nothing is
     * submitted.
     */
    public void submitPayment(String tipShowExpId, String tipTrigger) {
        PayStepPingback.clear();
        PayStepPingback.addStep(params.fc, 1);
        PayStepPingback.send();
        if (currentProduct == null || currentPayType == null) return;
        // Time since the last show() call.
        String payTime = TimeUtil.getElapsedTime(showStartNanos);
        StatisticsSender.sendPayClick(params, currentPayType.payType);
        goldPageListener.onPay(currentPayType.payType,
                params.fc,
                buildPayParams(getBunddleSelectedJson(), tipShowExpId, tipTrigger),
                payTime);
    }

    /**
     * Requires currentProduct and init(). Codes and fc come from params, cashierType comes from
     * pageData, and the product and pay type come from the current selection.
     */
    public PayRequestParams buildPayParams(String upgiftBuddles, String tipShowExpId, String tipTrigger) {
        PayRequestParams payParams = new PayRequestParams();
        payParams.vipType = currentProduct.vipType;
        payParams.pid = currentProduct.pid;
        payParams.payType = currentPayType != null ? currentPayType.payType : "";

        payParams.fromSource = params.fromSource;
        payParams.activityCode = params.activityCode;
        payParams.contentId = params.contentId;
        payParams.partnerCode = params.partnerCode;
        payParams.extraCode = params.extraCode;

        payParams.fc = params.fc;
        payParams.cashierType = pageData.cashierType;

        payParams.extendParams = "";
        // payScene is "0_1" after a requested login returns or when a tip experiment id is given,
        // and "1_1" otherwise.
        if (params.fromLoginReturn && params.loginRequested) {
            payParams.payScene = "0_1";
        } else {
            if (!CommonUtils.isEmpty(tipShowExpId)) {
                payParams.payScene = "0_1";
            } else {
                payParams.payScene = "1_1";
            }
        }
        // Both flags are cleared, so only the first build after a login return is marked.
        params.fromLoginReturn = false;
        params.loginRequested = false;

        payParams.productCode = currentProduct.productCode;
        payParams.amount = "".equals(payParams.pid) ? currentProduct.upgradeAmount : currentProduct.amount;
        payParams.specialOffer = currentProduct.isSpecialOffer ? "true" : "false";
        // Only the autoRenew value "3" is forwarded; any other value becomes an empty string.
        payParams.autoRenew = "3".equals(currentProduct.autoRenew) ? "3" : "";
        payParams.couponCode = currentProduct.couponInfo != null ? currentProduct.couponInfo.couponCode : "";
        payParams.bundleJson = upgiftBuddles;
        payParams.tipShowExpId = tipShowExpId;
        payParams.tipTrigger = tipTrigger;

        // dutChecked is set only when the pay type has dut tips and PayTypeHelper supports it for
        // that code; otherwise it is left unset.
        if (currentPayType != null && !CommonUtils.isEmpty(currentPayType.dutTips) && PayTypeHelper.supportDut(currentPayType.payType)) {
            payParams.dutChecked = "true";
        }

        payParams.pageType = "1";

        // Activity types are added only when a points activity applies.
        if (pointsActivityView.hasActivity()) {
            payParams.activityTypes = pointsActivityView.getActivityTypes();
        }

        return payParams;
    }

    /**
     * Hidden when the pid has no mark items.
     */
    protected void updateUpgiftView() {
        if (upgiftView == null) return;
        List<VipMarkItem> vipMarkitems = pageData.markItems != null ? pageData.markItems.get(currentPid) : null;
        if (vipMarkitems == null) {
            upgiftView.setVisibility(GONE);
        } else {
            upgiftView.setMarkItems(vipMarkitems);
        }
    }

    /**
     * Needs at least two bundle locations (the first two are passed as title and subtitle) and a
     * bundle list on the product. For example, a single location hides and clears the row.
     */
    protected void updateBundleView() {
        if (null == bundleView) return;
        List<Location> bundleTextList = pageData.bundleLocations != null ? pageData.bundleLocations.get(currentPid) : null;
        if (currentProduct == null || bundleTextList == null || bundleTextList.size() < 2 || currentProduct.bundleList == null) {
            bundleView.clear();
            bundleView.setVisibility(GONE);
            return;
        }
        // The fold state is read from the per-pid switch, and onFoldChanged writes it back so a
        // refresh keeps it.
        boolean bundleFold = pageData.bundleFoldSwitch != null && "1".equals(pageData.bundleFoldSwitch.get(currentPid));
        bundleView.setFold(bundleFold);
        bundleView.setViptype(currentProduct.vipType, 1);
        bundleView.setData(bundleTextList.get(0), bundleTextList.get(1), currentProduct.bundleList);

        // The host gets the initial selection right after the data is set, and again on each
        // selection.
        if (goldPageListener != null) {
            goldPageListener.onBundleChanged(bundleView.getSelectedBunddleStr());
        }

        bundleView.setIOnBunddleViewCallback(new VipBunndleView.BundleCallback() {
            @Override
            public void onFoldChanged(boolean fold) {
                PayLogger.log("payinall", "");
                // The fold state is stored only when the switch map exists.
                if (pageData.bundleFoldSwitch != null) pageData.bundleFoldSwitch.put(currentPid, fold ? "1" : "0");
            }

            @Override
            public void onBundleSelected() {
                PayLogger.log("payinall", "EVENT8:选中某个加价购");
                // The price card and QR code are rebuilt because both include the selected
                // bundles.
                updatePriceCard();
                updateQrcode();
                if (goldPageListener != null) {
                    goldPageListener.onBundleChanged(bundleView.getSelectedBunddleStr());
                }
            }
        });

    }

    /**
     * Pushes only the state; updateAutoRenewLine later sets the per-product details.
     */
    private void updateAutoRenew() {
        if (autoRenewView == null) return;
        if (pageData != null) {
            autoRenewView.setAutoRenewState(pageData.autoRenewState);
        }
    }

    /**
     * Requires currentProduct. It sets the bubble from the per-pid switch, the state and product
     * info, and the title.
     */
    private void updateAutoRenewLine() {
        if (autoRenewView == null) return;
        if (pageData != null) {
            boolean bubbleOpened = pageData.autoRenewBubbleSwitch != null && "1".equals(pageData.autoRenewBubbleSwitch.get(currentPid));
            autoRenewView.setBubble(bubbleOpened, currentPid);
            autoRenewView.setData(isUpgradeStyle, pageData.autoRenewState, currentProduct.autoRenewInfo);
            Location autoRenewDesc = pageData.autoRenewTitleLocations != null ? pageData.autoRenewTitleLocations.get(currentPid) : null;
            // A location with empty text is treated as missing, giving an empty description.
            autoRenewDesc = autoRenewDesc == null || CommonUtils.isEmpty(autoRenewDesc.text) ? null : autoRenewDesc;
            autoRenewView.setAutoRenewTitle(currentProduct.autoRenewTitle, autoRenewDesc != null ? autoRenewDesc.text : "");
        }
    }

    /**
     * A state change picks the other product list through loadCurrentProduct and then reloads
     * everything. The statistic uses params.pid and params.vipType, not the current product's
     * values.
     */
    private void bindAutoRenewCallback() {
        if (autoRenewView != null) {
            autoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.AutoRenewCallback() {
                @Override
                public void onStateSelected(String state) {
                    PayLogger.log("payinall", "" + state);
                    pageData.autoRenewState = state;
                    loadCurrentProduct();
                    reloadProducts();
                    StatisticsSender.sendAutoRenewSwitch(params.pid, params.vipType);
                }
            });
        }
    }

    /**
     * Hidden when setData cleared subTitles. Otherwise a new horizontal adapter is built starting
     * from subTabIndex.
     */
    private void updateSubTabs() {
        if (tabRecycler == null) return;
        if (subTitles == null) {
            tabRecycler.setVisibility(GONE);
            return;
        }

        tabRecycler.setVisibility(VISIBLE);
        tabRecycler.setBackgroundColor(ThemeManager.getInstance().getColor("userInfo_bg_color"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        tabRecycler.setLayoutManager(layoutManager);
        subTabAdapter = new VipSubTabAdapter(getContext(), subTitles, subTabIndex);
        tabRecycler.setAdapter(subTabAdapter);
        applyTabDrawingOrder();
        subTabAdapter.setOnSelecteCallback(new VipSubTabAdapter.SubTabSelectCallback() {
            @Override
            public void onTabSelected(VipSubTitle subTitle, int selectedIndex) {
                PayLogger.log("payinall", "EVENT4:切换subtab");
                subTabIndex = selectedIndex;
                applyTabDrawingOrder();
                // Selection flags are written by index into vipTitle.subTitleList, which is handed
                // to the host with the params.
                for (int i = 0; i < vipTitle.subTitleList.size(); i++) {
                    if (i == selectedIndex) {
                        vipTitle.subTitleList.get(i).isSelected = true;
                    } else {
                        vipTitle.subTitleList.get(i).isSelected = false;
                    }
                }
                // The params are pointed at the tab's product, with selection, coupon and extras
                // cleared before the host reloads.
                params.pid = subTitle.pid;
                params.keepSelection = false;
                params.couponCode = "";
                params.vipType = subTitle.vipType;
                params.clearExtras();
                goldPageListener.onTabChange(params, vipTitle);

                resetAutoRenew();

                StatisticsSender.sendTabSwitch(subTitle.vipType, subTitle.pid);
            }
        });
    }

    /**
     * Returns the auto-renew view to its reset state after a product or tab change request.
     */
    private void resetAutoRenew() {
        if (autoRenewView != null) {
            autoRenewView.reset();
        }
    }

    /**
     * Installed only with two or more sub tabs. It is re-installed on each tab change and reads
     * subTabIndex when drawing.
     */
    private void applyTabDrawingOrder() {
        if (tabRecycler != null && subTitles != null && subTitles.size() >= 2) {
            tabRecycler.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
                @Override
                public int onGetChildDrawingOrder(int childCount, int i) {
                    // with the first tab selected, draw it above its neighbour
                    if (subTabIndex == 0) {
                        if (i == 0) {
                            // With two children and the first tab selected, step 0 draws child 1
                            // and step 1 draws child 0, so the first tab ends on top. Other
                            // selections keep the natural order.
                            if (tabRecycler.getChildCount() >= 2) {
                                return 1;
                            }
                            return i;
                        } else {
                            return 0;
                        }
                    }
                    return i;
                }
            });
        }
    }

    /**
     * Marks selected and checked flags in both pageData lists from their stored indices. For
     * example, productIndex 1 on a list of three sets only the middle item, and a null list is
     * skipped.
     */
    private void syncProductSelection() {
        if (pageData.productList != null)
            for (int i = 0; i < pageData.productList.size(); i++) {
                if (i == pageData.productIndex) {
                    pageData.productList.get(i).selected = true;
                    pageData.productList.get(i).checked = true;
                } else {
                    pageData.productList.get(i).selected = false;
                    pageData.productList.get(i).checked = false;
                }
            }
        // The auto-renew list is marked the same way from autoRenewProductIndex.
        if (pageData.autoRenewProductList != null)
            for (int i = 0; i < pageData.autoRenewProductList.size(); i++) {
                if (i == pageData.autoRenewProductIndex) {
                    pageData.autoRenewProductList.get(i).selected = true;
                    pageData.autoRenewProductList.get(i).checked = true;
                } else {
                    pageData.autoRenewProductList.get(i).selected = false;
                    pageData.autoRenewProductList.get(i).checked = false;
                }
            }
    }

    /**
     * Callbacks the host implements to reload data, track selections and carry out payment.
     */
    public interface GoldPageListener {
        void onLocationsUpdate(Location upgrade, Location topTip, Location promotion, Location midPromotion, Location midPrice);

        /**
         * Requested with updated params when the page needs fresh data, such as after a product
         * change or a mini-program return without an order.
         */
        void onRefresh(DataParams params);

        void onTabChange(DataParams params, VipTitle vipTitle);

        void onBundleChanged(String str);

        void onProductChanged(String vipType, String pid, int amount, String autoRenew);

        /**
         * Receives the built request, the fc code and the time since show().
         */
        void onPay(String payType, String fc, PayRequestParams payParams, String payTime);

        /**
         * Reports a finished order with its pay type code and status for the result page.
         */
        void onPayResult(String orderCode, String payType, String status, String fc, String pid);

        /**
         * Called before login when a quick payment is armed, with params holding the pay type,
         * amount and auto-renew flag.
         */
        void onLoginRequested(DataParams params);
    }
}
