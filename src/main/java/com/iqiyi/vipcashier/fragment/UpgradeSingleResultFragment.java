/*
 * Shows the outcome of a single-content purchase order and reports it through pay and QoS
 * pingbacks. Once the view is created, the fragment asks the presenter for the order result with
 * the order code read from its arguments. The presenter answers through updateView, which either
 * fills the success rows or routes to showNullPanel for the processing, server-message and error
 * states. Both paths set resultState, and handleBackAction reads it to decide what the back key
 * and the close buttons do. The pay status and pingback code fields are set just before each
 * pingback is sent, because sendPingback reads them.
 */
package com.iqiyi.vipcashier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.DateUtils;
import com.iqiyi.basepay.util.MoneyUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.UriUtils;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.basepay.stat.PayStatHelper;
import com.iqiyi.basepay.api.util.ApiEnvironment;
import com.iqiyi.basepay.api.util.PlatformInfo;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.PingbackErrorCodes;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.basepay.pingback.PingbackStep;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.view.DashedLine;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.helper.VipCashierHelper;
import com.iqiyi.vipcashier.adapter.SingleResultGiftAdapter;
import com.iqiyi.vipcashier.contract.IUpgradeSingleResultContact;
import com.iqiyi.vipcashier.contract.IUpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;
import com.iqiyi.vipcashier.presenter.UpgradeSingleResultPresenter;
import com.iqiyi.vipcashier.skin.VipSkinHelper;

/**
 * Acts as the view side of the upgrade-result contract. setPresenter has to run before
 * onViewCreated, because onViewCreated skips the query when no presenter is set.
 */
public class UpgradeSingleResultFragment extends PayBaseFragment implements IUpgradeSingleResultContact.IUpgradeSingleResultView {
    private View rootView;
    private ImageView closeButton;

    //顶部
    private TextView resultTitle;
    private View titleBack1;
    private View titleBack2;

    /**
     * Container for the success content. adjustPanelHeight gives it its height, and updateView
     * uses it as the host for the delayed automatic re-query.
     */
    private View contentPanel;

    //辅助区域
    private View assistPanel;
    private TextView resultSubTitle;

    //在购影片
    private View feePanel;
    private TextView feeKey;
    private TextView feeValue;
    private View moviePanel;
    private TextView movieKey;
    private TextView movieValue;
    private TextView marketValue;
    private View startPanel;
    private TextView startKey;
    private TextView startValue;
    private View endPanel;
    private TextView endKey;
    private TextView endValue;
    private View vipProductPanel;
    private TextView vipProductKey;
    private TextView vipProductValue;
    private View vipDeadlinePanel;
    private TextView vipDeadlineKey;
    private TextView vipDeadlineValue;
    private DashedLine dashLine;
    private RecyclerView giftView;
    private SingleResultGiftAdapter giftAdapter;
    /**
     * Fallback panel for the processing, server-message and error states. bindResult hides it,
     * showNullPanel shows it, and it is sized the same as contentPanel.
     */
    private View dataNullPanel;

    /**
     * Read from the "orderCode" query parameter of the argument URI and passed to every presenter
     * request. It stays null when the arguments or the URI are missing.
     */
    private String orderCode;
    /**
     * updateView overwrites this with the presenter's value, then replaces it with the failure
     * reason, or clears it on success before the pay pingback goes out.
     */
    private String pingbackCode = "";
    /**
     * Comes from the "fail" argument. When it is non-empty, it wins over the server code as the
     * pingback code, and payStatus becomes 3.
     */
    private String failMessage;
    private String payType;
    private String cashAmount;
    private String checkTime = "";
    private String doPayRequestTime = "";
    /**
     * Status number sent in the pay-result pingback. updateView sets 5 on success, 3 when a fail
     * message was passed in, and 4 otherwise.
     */
    private int payStatus = 0;
    private boolean isPad = false;
    /**
     * Stays -1 until a result is handled. After that it is 0 for success, 1 for processing, 2 for
     * Q00300 and 3 for errors, and handleBackAction switches on it.
     */
    private int resultState = -1;
    /**
     * Counts automatic Q00301 re-queries and is never reset. A fragment instance therefore retries
     * automatically at most twice, and manual refreshes after that go straight to the processing
     * panel.
     */
    private int retryCount = 0;

    private IUpgradeSingleResultPresenter presenter;

    /**
     * Deserialized from the "qosdata" argument. Its step, check time and fail fields are filled in
     * and it is sent once a final outcome is reached.
     */
    private QosDataModel qosData = null;

    /**
     * Gives both panels the same theme color, so the page background does not change when the view
     * switches from one panel to the other.
     */
    private void applyBackgroundColor() {
        //皮肤设置
        if (contentPanel != null) {
            contentPanel.setBackgroundColor(ThemeManager.getInstance().getColor("color_vip_page_back"));
        }
        if (dataNullPanel != null) {
            dataNullPanel.setBackgroundColor(ThemeManager.getInstance().getColor("color_vip_page_back"));
        }
    }

    /**
     * Sends only when a pay type came in the arguments. It reads the current payStatus,
     * pingbackCode and checkTime fields, so callers assign those first.
     */
    private void sendPingback() {
        if (!CommonUtils.isEmpty(payType)) {
            PingbackSender.sendPayResult(String.valueOf(payStatus),
                    cashAmount,
                    PlatformInfo.getPlatformCode(),
                    checkTime,
                    payType, "",
                    pingbackCode,
                    doPayRequestTime, "");
        }
    }

    /*
    调整最顶部布局高度设置
     */
    private void adjustPanelHeight() {

        int width = CommonUtils.getScreenWidth(getContext());

        int height = CommonUtils.getScreenHeight(getContext());

        // Swaps the values so that width holds the longer screen side and height the shorter,
        // whatever the current orientation.
        if (height >= width) {
            int temp = height;
            height = width;
            width = temp;
        }

        // Takes the long side minus a 16:9 area across the short side. For a 1080 x 2340 screen:
        // 2340 - 1080*9/16 = 2340 - 607 = 1733 px, with integer division dropping the .5.
        int panelHeight = width - height * 9 / 16;
        // The cast requires both panels to sit directly in a RelativeLayout, otherwise it throws a
        // ClassCastException.
        RelativeLayout.LayoutParams panelLp = (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
        if (null != panelLp) {
            panelLp.height = panelHeight;
            contentPanel.setLayoutParams(panelLp);
        }

        RelativeLayout.LayoutParams panel1Lp = (RelativeLayout.LayoutParams) dataNullPanel.getLayoutParams();
        if (null != panel1Lp) {
            panel1Lp.height = panelHeight;
            dataNullPanel.setLayoutParams(panel1Lp);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so the 31 dp square bounds are set
     * first, or the icon would draw with empty bounds.
     */
    private void showSuccessHeader() {
        resultTitle.setText(R.string.p_single_result_buy_success);
        resultTitle.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value2"));
        Drawable draw = getResources().getDrawable(R.drawable.p_result_page_success);
        draw.setBounds(0, 0, CommonUtils.dipToPx(getContext(), 31), CommonUtils.dipToPx(getContext(), 31));
        resultTitle.setCompoundDrawables(draw, null, null, null);
        titleBack1.setVisibility(View.VISIBLE);
        titleBack2.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the line only for productType "1" with a non-empty vodEpisodeDesc. In every other case
     * the view keeps the visibility it has in the layout.
     */
    private void bindMarketValue(UpgradeSingleResult result){
        if (marketValue == null || result == null) {
            return;
        }

        if (!CommonUtils.isEmpty(result.vodEpisodeDesc) && "1".equals(result.productType)){
            marketValue.setText(result.vodEpisodeDesc);
            marketValue.setVisibility(View.VISIBLE);
            marketValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value2"));
            int colorBorderLight = 0xFFFAF4EC;
            int colorBorderShadow = 0x0AFFFFFF;
            SkinUtils.setSkinBackground(marketValue,colorBorderLight,colorBorderShadow,2.0f);
        }
    }
    private void bindMovieRow(UpgradeSingleResult result) {
        if (moviePanel == null || result == null) {
            return;
        }

        moviePanel.setVisibility(View.VISIBLE);
        String valueStr = "";
        // For productType "1" the name and episode number are joined with no separator: vodName
        // "X" and vodEpisodeNum "12" give "X12". A presale item with a shelf time appends the
        // presale label in parentheses instead.
        if ("1".equals(result.productType)) {
            valueStr = result.vodName + result.vodEpisodeNum;
        } else if (result.isPreSale && !CommonUtils.isEmpty(result.shelf)) {
            valueStr = result.vodName + "(" + getString(R.string.p_single_presale) + ")";
        } else {
            valueStr = result.vodName;
        }

        movieValue.setText(valueStr);
        movieKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
        movieValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));
    }

    private void bindStartRow(UpgradeSingleResult result) {
        if (startPanel == null || result == null) {
            return;
        }

        // The start row appears only for presale items that have a shelf time, and that time is
        // shown formatted as "yyyy-MM-dd HH:mm".
        if ("1".equals(result.productType)) {
            startPanel.setVisibility(View.GONE);
        } else if (result.isPreSale && !CommonUtils.isEmpty(result.shelf)) {
            String valueStr = DateUtils.formatDate(result.shelf, "yyyy-MM-dd HH:mm");
            startPanel.setVisibility(View.VISIBLE);
            startValue.setText(valueStr);
        } else {
            startPanel.setVisibility(View.GONE);
        }

        startKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
        startValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));
    }

    private void bindEndRow(UpgradeSingleResult result) {
        if (endPanel == null || result == null) {
            return;
        }

        // The end row is hidden for productType "1". Otherwise it shows vodExpireDateTime exactly
        // as received, without formatting.
        if ("1".equals(result.productType)) {
            endPanel.setVisibility(View.GONE);
        } else if (result.isPreSale && !CommonUtils.isEmpty(result.shelf)) {
            String valueStr = result.vodExpireDateTime;
            endPanel.setVisibility(View.VISIBLE);
            endValue.setText(valueStr);
        } else {
            String valueStr = result.vodExpireDateTime;
            endPanel.setVisibility(View.VISIBLE);
            endValue.setText(valueStr);
        }

        endKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
        endValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));
    }

    private void bindVipRow(UpgradeSingleResult result) {
        // Both VIP rows are shown or hidden together, and they need both a type name and an expiry
        // date to appear.
        if (vipProductPanel == null || vipDeadlinePanel == null || result == null) {
            return;
        }

        if (CommonUtils.isEmpty(result.vipTypeName) || CommonUtils.isEmpty(result.vipExpireDate)) {
            vipDeadlinePanel.setVisibility(View.GONE);
            vipProductPanel.setVisibility(View.GONE);
        } else {
            String productName = result.vipTypeName;
            String autoRenew = result.autoRenewDuration;
            String deadline = result.vipExpireDate;
            if (!CommonUtils.isEmpty(autoRenew)) {
                // Uses a full-width comma: type "Gold" with renew duration "1 month" becomes
                // "Gold，" followed by the auto-renew label and "1 month".
                productName = productName + "，" + getString(R.string.p_single_movie_autorenew) + autoRenew;
            }
            vipDeadlinePanel.setVisibility(View.VISIBLE);
            vipProductPanel.setVisibility(View.VISIBLE);

            vipProductValue.setText(productName);
            vipDeadlineValue.setText(deadline);

            vipProductKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
            vipProductValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));

            vipDeadlineKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
            vipDeadlineValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value2"));
        }
    }

    private void bindAssistPanel(UpgradeSingleResult result) {
        // When a tip is present, the title's bottom margin shrinks to 10 dp to sit above it;
        // otherwise it is 25 dp. The margin is changed on the existing params object, and with no
        // tip the assist panel's visibility is left as it was.
        if (assistPanel != null && result != null && !CommonUtils.isEmpty(result.episodesBuyTip)) {
            assistPanel.setVisibility(View.VISIBLE);
            resultSubTitle.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
            resultSubTitle.setText(result.episodesBuyTip);
            ((RelativeLayout.LayoutParams) resultTitle.getLayoutParams()).bottomMargin = CommonUtils.dipToPx(getContext(), 10);
        } else {
            ((RelativeLayout.LayoutParams) resultTitle.getLayoutParams()).bottomMargin = CommonUtils.dipToPx(getContext(), 25);
        }
    }

    private void bindFeeRow(UpgradeSingleResult result) {
        if (feePanel == null || result == null) {
            return;
        }

        feePanel.setVisibility(View.VISIBLE);
        // Appends the yuan character to whatever MoneyUtils.formatPrice returns for result.price.
        String fee = MoneyUtils.formatPrice(result.price) + "元";
        feeValue.setText(fee);
        feeKey.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_key"));
        feeValue.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));
    }

    /**
     * Each bind method checks its own views and the result for null, so a missing view skips only
     * its own row and does not abort the rest.
     */
    private void bindResult(UpgradeSingleResult result){
        if (dataNullPanel != null) {
            dataNullPanel.setVisibility(View.GONE);
        }
        showSuccessHeader();
        bindAssistPanel(result);
        bindFeeRow(result);
        bindMovieRow(result);
        bindMarketValue(result);
        bindStartRow(result);
        bindEndRow(result);
        bindVipRow(result);
        bindGiftList(result);
    }

    private void initView() {
        rootView = findViewById(R.id.rootview);
        contentPanel = findViewById(R.id.contentPannel);
        dataNullPanel = findViewById(R.id.dataNullPanel);
        // Runs right after the two panels are looked up, because adjustPanelHeight reads their
        // layout params without null checks.
        adjustPanelHeight();

        //header
        resultTitle = (TextView) findViewById(R.id.result_title);
        titleBack1 = findViewById(R.id.title_back1);
        titleBack2 = findViewById(R.id.title_back2);

        closeButton = (ImageView) findViewById(R.id.result_close);

        //assist
        assistPanel = findViewById(R.id.result_assist_pannel);
        resultSubTitle = (TextView) findViewById(R.id.result_sub_title);


        //顶部支付金额
        feePanel = findViewById(R.id.pay_fee_pannel);
        feeKey = (TextView) findViewById(R.id.pay_fee_key);
        feeValue = (TextView) findViewById(R.id.pay_fee_value);

        //顶部影片名
        moviePanel = findViewById(R.id.pay_movie_pannel);
        movieKey = (TextView) findViewById(R.id.pay_movie_key);
        movieValue = (TextView) findViewById(R.id.pay_movie_value);

        //顶部市场价
        marketValue = (TextView) findViewById(R.id.pay_market_value);
        //顶部开播时间
        startPanel = findViewById(R.id.pay_start_pannel);
        startKey = (TextView) findViewById(R.id.pay_start_key);
        startValue = (TextView) findViewById(R.id.pay_start_value);

        //顶部到期时间
        endPanel = findViewById(R.id.pay_end_pannel);
        endKey = (TextView) findViewById(R.id.pay_end_key);
        endValue = (TextView) findViewById(R.id.pay_end_value);

        //购买的VIP
        vipProductPanel = findViewById(R.id.pay_vipproduct_pannel);
        vipProductKey = (TextView) findViewById(R.id.pay_vipproduct_key);
        vipProductValue = (TextView) findViewById(R.id.pay_vipproduct_value);

        //VIP的到期时间
        vipDeadlinePanel = findViewById(R.id.pay_vipdeadline_pannel);
        vipDeadlineKey = (TextView) findViewById(R.id.pay_vipdeadline_key);
        vipDeadlineValue = (TextView) findViewById(R.id.pay_vipdeadline_value);


        // The dash line and gift list stay in their layout state until bindGiftList shows them for
        // a non-null gift list.
        dashLine = (DashedLine) findViewById(R.id.dashline);
        giftView = (RecyclerView) findViewById(R.id.giftView);

        applyBackgroundColor();
    }

    @Override
    public void onBackKeyPressed() {
        super.onBackKeyPressed();
        handleBackAction();
    }

    /**
     * Used only for the success state. It returns RESULT_OK with an empty intent to the caller,
     * then finishes the host activity.
     */
    public void finishWithResult(){
        if (isUISafe()) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * State 1 (processing) sends its pay pingback only here, when the user leaves. State 2 goes
     * through the inherited doback. State 3 and the initial -1 just finish the activity.
     */
    public void handleBackAction() {
        switch (resultState) {
            case 0:
                finishWithResult();
                break;
            case 1:
                close();
                sendPingback();
                break;
            case 2:
                doback();
                break;
            default:
                close();
                break;
        }
    }

    /**
     * Finishes without calling setResult, unlike finishWithResult.
     */
    public void close() {
        if (isUISafe()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPad = ApiEnvironment.isPad((Context) getActivity());  //是否是PAD
        VipSkinHelper.applySkin(getActivity(), isPad);

        Uri data = UriUtils.getUriData(getArguments());
        Bundle bundle = getArguments();
        // The fields are filled only when both the URI and the bundle exist. Otherwise orderCode
        // stays null, payType stays null and no pay pingback is ever sent.
        if (null != data && bundle != null) {
            orderCode = data.getQueryParameter("orderCode");
            failMessage = bundle.getString("fail");
            payType = bundle.getString("paytype");
            cashAmount = bundle.getString("cash");
            doPayRequestTime = bundle.getString("dopayrequesttime");
            qosData = (QosDataModel) bundle.getSerializable("qosdata");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.p_upgrade_single_result_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any refresh still queued is removed before the reference is dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        dismissLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run before any updateView call, because updateView and the bind methods
        // use the views it looks up.
        initView();
        if (null != presenter) {
            // The loading dialog shown here is dismissed in updateView on every path except an
            // automatic Q00301 retry, which keeps it up.
            showDefaultLoading();
            presenter.requestUpgradeSingleResult(orderCode);
        }
    }

    private Handler handler;

    @Override
    public void updateView(final UpgradeSingleResult result, final String checkTime, String pingbackCode, Exception e) {

        if (!isUISafe()) {
            return;
        }

        this.checkTime = checkTime;
        this.pingbackCode = pingbackCode;

        if (null != result) {

            // A00000 is the only code treated as success. The pingback code is cleared before
            // sending, so a success reports an empty code with status 5.
            if ("A00000".equals(result.code)) {
                dismissLoading();
                resultState = 0;
                bindResult(result);

                PayStatHelper.onPaySuccess();
                payStatus = 5;
                this.pingbackCode = "";
                sendPingback();

                if (null != qosData) {
                    qosData.diy_step = PingbackStep.RESULT_SUCCESS;
                    qosData.diy_checktm = this.checkTime;
                    qosData.diy_failtype = "";
                    qosData.diy_failcode = "";
                    qosData.diy_closed = "1";
                    QosPingbackSender.send(qosData);
                }
            } else {
                // Q00301 (processing) is re-queried automatically at most twice, 300 ms apart,
                // while the loading dialog stays up. On the third Q00301 the processing panel with
                // a manual refresh button is shown instead. A null code goes to the error panel.
                if ("Q00301".equals(result.code) && retryCount < 2) {
                    retryCount++;
                    //延迟后重新查询
                    contentPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isAdded is checked because the fragment may have been detached
                            // during the 300 ms delay.
                            if (null != presenter && isAdded()) {
                                presenter.requestUpgradeSingleResult(orderCode);
                            }
                        }
                    }, 300);
                } else {
                    dismissLoading();
                    // Trace: with failMessage "x" the pay pingback carries status 3 and code "x".
                    // With no fail message and code "E1", it carries status 4 and code "E1".
                    // showNullPanel sends it, except for Q00301.
                    if (!CommonUtils.isEmpty(failMessage)) {
                        payStatus = 3;
                        this.pingbackCode = failMessage;
                    } else {
                        payStatus = 4;
                        this.pingbackCode = result.code;
                    }
                    showNullPanel(result);
                }
            }

        } else {
            dismissLoading();
            // A null result always ends in the error state (3). Unlike the non-null path, the pay
            // pingback is sent here rather than in showNullPanel.
            resultState = 3;
            if (!CommonUtils.isEmpty(this.failMessage)) {
                payStatus = 3;
                this.pingbackCode = this.failMessage;
            } else {
                payStatus = 4;
                // A presenter code starting with "ErrorResponse" is kept. Any other code is
                // replaced by "CheckDataNull".
                if (!this.pingbackCode.startsWith("ErrorResponse")) {
                    this.pingbackCode = "CheckDataNull";
                }
            }
            sendPingback();

            if (null != qosData) {
                qosData.diy_step = PingbackStep.RESULT_FAIL;
                qosData.diy_checktm = checkTime;
                // An earlier fail code already in qosData is kept. Only an empty one is filled
                // from the exception through PingbackErrorCodes.
                if (CommonUtils.isEmpty(qosData.diy_failcode)) {
                    qosData.diy_failtype = PingbackFailType.REQUEST_FAIL;
                    qosData.diy_failcode = PingbackErrorCodes.getErrorCode(e);
                }
                qosData.diy_closed = "1";
                QosPingbackSender.send(qosData);
            }

            showNullPanel(null);
        }

        // The listener is attached on each call and only once a result has arrived. Before the
        // first response, the close button has no listener from this class.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        });
    }

    /**
     * Looks the panel up again if initView has not assigned it yet. It then sets resultState and
     * the two titles according to the result code.
     */
    private void showNullPanel(UpgradeSingleResult result) {
        if (dataNullPanel == null) {
            dataNullPanel = findViewById(R.id.dataNullPanel);
        }

        dataNullPanel.setVisibility(View.VISIBLE);
        ((ImageView) dataNullPanel.findViewById(R.id.result_close_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAction();
            }
        });

        TextView title1 = (TextView) dataNullPanel.findViewById(R.id.nulltitle1);
        TextView title2 = (TextView) dataNullPanel.findViewById(R.id.nulltitle2);

        if (null == result) {
            resultState = 3;
            title1.setText(getString(R.string.p_single_pay_query_wrong));
            title2.setVisibility(View.GONE);
        } else {
            // Q00300 shows the server's own message and sets state 2, so back goes through doback.
            // The pay and QoS pingbacks are sent immediately.
            if ("Q00300".equals(result.code)) {
                resultState = 2;
                title1.setText(result.msg);
                title2.setVisibility(View.GONE);
                sendPingback();
                if (null != qosData) {
                    qosData.diy_step = PingbackStep.RESULT_FAIL;
                    qosData.diy_checktm = checkTime;
                    if (CommonUtils.isEmpty(qosData.diy_failcode)) {
                        qosData.diy_failtype = PingbackFailType.SERVER_FAIL;
                        qosData.diy_failcode = result.code;
                    }
                    qosData.diy_closed = "1";
                    QosPingbackSender.send(qosData);
                }
            } else if ("Q00301".equals(result.code)) {
                // Processing state. No pingback is sent now; handleBackAction sends it when the
                // user closes the page.
                resultState = 1;
                title1.setText(getString(R.string.p_result_pay_processing) + "...");
                title2.setText(getString(R.string.p_result_pay_refresh));
                title2.setVisibility(View.VISIBLE);
                title2.setTextColor(0xFF68400B);
                ViewStyleUtils.setRoundBackground(title2, 0xFFFFE9CA, 0xFFE7BB78, 2);
                title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A main-thread Handler is created on the first tap and reused, and the
                        // re-query runs 500 ms later. onDestroy removes the queued runnable.
                        if (handler == null) {
                            handler = new Handler(Looper.getMainLooper());
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The refresh shows loading again. Since retryCount is already 2,
                                // another Q00301 comes straight back to this panel instead of
                                // retrying automatically.
                                if (null != presenter) {
                                    showDefaultLoading();
                                    presenter.requestUpgradeSingleResult(orderCode);
                                }
                            }
                        }, 500);
                    }
                });
            } else {
                // Any other code shows the generic query-failed text and reports a server failure
                // with that code, unless qosData already holds a fail code.
                resultState = 3;
                title1.setText(getString(R.string.p_single_pay_query_wrong));
                title2.setVisibility(View.GONE);
                sendPingback();
                if (null != qosData) {
                    qosData.diy_step = PingbackStep.RESULT_FAIL;
                    qosData.diy_checktm = checkTime;
                    if (CommonUtils.isEmpty(qosData.diy_failcode)) {
                        qosData.diy_failtype = PingbackFailType.SERVER_FAIL;
                        qosData.diy_failcode = result.code;
                    }
                    qosData.diy_closed = "1";
                    QosPingbackSender.send(qosData);
                }
            }
        }
        // Called for every fallback outcome, including processing. The success path through
        // bindResult does not call it.
        VipCashierHelper.onResultShown();
    }

    @Override
    public void setPresenter(IUpgradeSingleResultPresenter presenter) {
        // A null argument makes the fragment create its own UpgradeSingleResultPresenter bound to
        // itself, so presenter is non-null after any call.
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new UpgradeSingleResultPresenter(this);
        }
    }

    public void bindGiftList(UpgradeSingleResult result) {
        // Nothing is shown unless giftList is non-null. Each call builds a new adapter with the
        // list and contentId, replacing any previous one.
        if (giftView == null || result == null || result.giftList == null) {
            return;
        }
        dashLine.setVisibility(View.VISIBLE);

        int colorBackGray = 0xFFE7E7E7;
        int colorBackWhite = 0x19FFFFFF;
        SkinUtils.setDashLineColors(dashLine,colorBackGray,colorBackWhite);
        giftView.setVisibility(View.VISIBLE);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        LinearLayoutManager mLinearLayoutManager = new GridLayoutManager(getContext(), 1);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The manager in use is a one-span GridLayoutManager set to vertical, which lays the gifts
        // out as a single column.
        giftView.setLayoutManager(mLinearLayoutManager);
        giftAdapter = new SingleResultGiftAdapter(getContext(), result.giftList, "",result.contentId);
        giftView.setAdapter(giftAdapter);
    }
}
