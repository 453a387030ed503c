/*
 * Shows the auto-renew management page and runs its cancel and retention dialogs. vipType comes
 * from the "autorenewtype" query parameter in the arguments. On each resume a logged-in user's
 * rights are loaded through the presenter, and the presenter answers through the MonthlyView
 * callbacks such as showRights, showStepOneResult, showCancelStepOne and showBindPayTypes. A click
 * on the status toggle is passed from the widget helper into handleRenewToggle, which starts
 * either the cancel flow or the enable flow. For dialog type 14, showCancelContent builds an
 * endless three-page carousel. Its pager, title, dots and handler are shared fields that
 * MonthlyHandler reads on the main looper.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.base2.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayAlertDialog;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoaderManager;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.iqiyi.basepay.pay.util.AutoRenewUtils;
import com.iqiyi.basepay.pay.util.BaseInfoUtils;
import com.iqiyi.basepay.pay.util.VipInfoUtils;
import com.iqiyi.basepay.user.LoginPageHelper;
import com.iqiyi.basepay.user.UserInfoHelper;
import com.iqiyi.basepay.util.CashierNavigator;
import com.iqiyi.basepay.util.ResourceConfig;
import com.iqiyi.basepay.util.StringUtils2;
import com.iqiyi.basepay.util.UriBundles;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.paywidget.model.MonthlyStatus;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;
import com.iqiyi.vipcashier.monthly.contract.MonthlyPresenter;
import com.iqiyi.vipcashier.monthly.contract.MonthlyView;
import com.iqiyi.vipcashier.pingback2.CashierPingback;
import com.iqiyi.vipcashier.monthly.presenter.MonthlyPresenterImpl;
import com.iqiyi.vipcashier.retain.AltThemeStyle;
import com.iqiyi.vipcashier.retain.DefaultThemeStyle;
import com.iqiyi.vipcashier.retain.PayNavigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Implements the presenter's view contract so results come back into this fragment. The click
 * listener is used only for the login button attached in onResume.
 */
public class MonthlyManagerFragment extends PayBaseFragment implements MonthlyView, View.OnClickListener {
    /**
     * Widget-side helper, fully qualified because its simple name matches the contract interface.
     * It binds the status and detail views, and its isAutoRenewing() result chooses the price
     * format and whether a cancel shows a notice dialog instead of calling the presenter.
     */
    private com.iqiyi.paywidget.monthly.MonthlyView widgetHelper;
    /**
     * Set once in onCreate to one of "7", "16", "4", "13" or "1". It is passed to every presenter
     * call and also picks the theme maps and the avatar picture path.
     */
    private String vipType;

    /**
     * Assigned only in setPresenter, and onResume dereferences it, so setPresenter must run before
     * the first resume.
     */
    private MonthlyPresenter presenter;
    /**
     * Created only in showCancelContent and set back to null by the dialog buttons and by
     * onDestroy. Senders null-check it, apart from the first delayed post right after its
     * creation.
     */
    private MonthlyHandler handler;
    /**
     * This field and the title and dot fields point into the type-14 dialog view. They stay null
     * until that dialog is built, and the handler and updateDots check them before use.
     */
    private ViewPager contentPager;
    private TextView titleView;
    private View dot1, dot2, dot3;

    /**
     * Drives the carousel on the main looper with five message codes: 1 advances, 2 stops, 3
     * resumes, 4 records the selected page, and 5 attaches a page view. It holds the fragment
     * weakly, so a queued delayed advance does not keep the fragment reachable.
     */
    protected static class MonthlyHandler extends Handler {
        private WeakReference<MonthlyManagerFragment> fragmentRef;
        /**
         * Raw pager position, not wrapped to the page count. Code 1 increments it and code 4
         * overwrites it with the position the pager reports.
         */
        private int currentPage;

        private MonthlyHandler(MonthlyManagerFragment fragment) {
            // Bound to the main looper so every view change in handleMessage runs on the UI
            // thread, whatever thread builds the handler.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final MonthlyManagerFragment fragment = fragmentRef.get();
            // A delayed advance can arrive after the fragment is gone or detached. Such messages
            // are dropped here.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Any exception in a branch is logged and swallowed. If setCurrentItem throws in code
            // 1, the re-post after it is skipped and auto-advance stops.
            try {
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                // Codes 1 to 3 first clear any pending advance, so at most one advance is ever
                // queued. This is also the whole effect of code 2: the pending advance is removed
                // and nothing new is posted.
                if (msg.what >= 1 && msg.what <= 3 && fragment.handler != null && fragment.handler.hasMessages(1)) {
                    fragment.handler.removeMessages(1);
                }
                switch (msg.what) {
                    // 自动翻页
                    case 1:
                        // Example: currentPage 4 becomes 5, and the adapter maps pager item 5 to
                        // page 5 % 3 = 2. Moving the pager also fires onPageSelected, which posts
                        // code 4 with the same position.
                        currentPage++;
                        if (fragment.contentPager != null) {
                            fragment.contentPager.setCurrentItem(currentPage);
                        }
                        if (fragment.handler != null) {
                            // Re-posting every 3000 ms keeps the loop going. Once fragment.handler
                            // is null, the advance already queued still runs but posts nothing, so
                            // the loop ends.
                            fragment.handler.sendEmptyMessageDelayed(1, 3000);
                        }
                        break;
                    // 停止自动翻页
                    case 2:
                        break;
                    // 恢复自动翻页
                    case 3:
                        if (fragment.handler != null) {
                            fragment.handler.sendEmptyMessageDelayed(1, 3000);
                        }
                        break;
                    // 页面选中
                    case 4:
                        // Stored unwrapped so the next code 1 continues from the exact pager
                        // position, including after a manual swipe.
                        currentPage = msg.arg1;
                        // obj is null when the page title was empty, and the title view then keeps
                        // its previous text.
                        if (fragment.titleView != null && msg.obj instanceof String) {
                            fragment.titleView.setText(String.valueOf(msg.obj));
                        }
                        // The total of 3 matches the three dot views. Pages beyond that would not
                        // get a dot.
                        fragment.updateDots(currentPage, 3);
                        break;
                    // 添加页面
                    case 5:
                        // Code 5 runs after instantiateItem has returned. The same three views are
                        // reused for every pager position, and a View can have only one parent, so
                        // the view is detached from its old parent before addView.
                        if (fragment.contentPager != null && msg.obj instanceof View) {
                            View view = (View) msg.obj;
                            ViewParent parent = view.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(view);
                            }
                            fragment.contentPager.addView(view);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    /**
     * Fakes an endless loop over a fixed page list. It reports Integer.MAX_VALUE items and maps
     * each position to a list index by modulo. Pages are added to the pager through handler code
     * 5, not to the container passed in, and are never removed.
     */
    private class RoundPagerAdapter extends PagerAdapter {

        /**
         * The initial empty list is replaced by the constructor argument, which may be null.
         */
        private List<View> pages = new ArrayList<>();

        public RoundPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // The pager starts at item 0 and there is no item before it, so the huge count lets
            // both swipes and auto-advance keep moving forward.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With zero or one page nothing is created and null is returned, so isViewFromObject
            // never matches and the pager shows nothing.
            if (pages == null || pages.size() <= 1) {
                return null;
            }
            // Example: with 3 pages, position 7 gives 7 % 3 = 1, the second view. The negative
            // fix-up keeps the index within 0 to size - 1 if position were ever negative.
            int newPosition = position % pages.size();
            if (newPosition < 0) {
                newPosition += pages.size();
            }
            if (newPosition < pages.size()) {
                View view = pages.get(newPosition);
                // The view is returned now but joins the pager only when code 5 is handled. With
                // no handler the page is returned yet never added.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = view;
                    handler.sendMessage(msg);
                }
                return view;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are turned into a Uri so the renew type can be read as a query parameter.
        Uri uri = UriBundles.toUri(getArguments());
        String autoRenewType = uri.getQueryParameter("autorenewtype");

        // Only the four listed values are kept. Example: "16" gives "16", while "abc", an empty
        // value or a missing parameter gives "1".
        if (!TextUtils.isEmpty(autoRenewType)) {
            if (autoRenewType.equals("7")) {
                vipType = "7";
            } else if (autoRenewType.equals("16")) {
                vipType = "16";
            } else if (autoRenewType.equals("4")) {
                vipType = "4";
            } else if ("13".equals(autoRenewType)) {
                vipType = "13";
            } else {
                vipType = "1";
            }
        } else {
            vipType = "1";
        }

        // Runs after vipType is set, because the theme choice branches on it.
        requestCashierConfig();

        // Created here, before any view binding, because showRights, formatPrice and the cancel
        // handlers all call it without a null check.
        widgetHelper = new com.iqiyi.paywidget.monthly.MonthlyView();
        CashierPingback.setVipType(vipType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_manager_fragment, container, false);
    }

    @Override
    public void setPresenter(MonthlyPresenter presenter) {
        // A null argument falls back to MonthlyPresenterImpl built with this view, so presenter is
        // non-null after any call.
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new MonthlyPresenterImpl(this);
        }
    }

    @Override
    public void showRights(MonthlyRights rights) {
        // Loading is hidden before the ready check, so the spinner is cleared even when the method
        // returns early.
        hideLoading();
        if (!isActivityReady()) {
            return;
        }
        // A null rights object, a null autoRenew, or any code other than "A00000" shows the empty
        // layout with its retry click and skips the rights sections.
        if (rights == null || rights.autoRenew == null || !"A00000".equals(rights.autoRenew.code)) {
            setTitle(getString(R.string.p_monthly_page_title));
            showEmptyLayout();
            return;
        }
        setViewVisible(R.id.sview, true);
        // Only status 1 takes the open branch; every other status is treated as not open. The
        // rpage set here is what the page event sent at the end of this method carries.
        if (rights.autoRenew.status == 1) {
            setTitle(getString(R.string.p_monthly_page_title));
            showStatusView(true);
            showDetailLine(rights.autoRenew, rights.mTimePrompt);
            CashierPingback.setRpage("IDcard");
            bindAutoRenewPlan(true, rights);
        } else {
            setTitle(getString(R.string.p_vip_autorenew_tips_default));
            showStatusView(false);
            // Passing null hides the detail line in the not-open state.
            showDetailLine(null, null);
            CashierPingback.setRpage("IDcard_0");
            bindAutoRenewPlan(false, rights);
        }
        // Sections are filled before the page event pingback, which is sent last.
        showRights2(rights);
        CashierPingback.sendPageEventPingback();
    }

    @SuppressWarnings("all")
    private void showRights2(final MonthlyRights rights) {
        if (getActivity() == null) {
            return;
        }
        TextView rightTitle1 = getActivity().findViewById(R.id.right_title1);
        LinearLayout line4 = getActivity().findViewById(R.id.line4);
        View div2 = getActivity().findViewById(R.id.div2);

        TextView rightTitle2 = getActivity().findViewById(R.id.right_title2);
        LinearLayout line6 = getActivity().findViewById(R.id.line6);
        View div3 = getActivity().findViewById(R.id.div3);

        TextView rightTitle3 = getActivity().findViewById(R.id.right_title3);
        LinearLayout line8 = getActivity().findViewById(R.id.line8);
        // showRights returns before calling this with null rights, so this branch runs only for
        // direct calls.
        if (rights == null) {
            if (rightTitle1 != null && line4 != null) {
                rightTitle1.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);

                rightTitle2.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);

                rightTitle3.setVisibility(View.GONE);
                line8.setVisibility(View.GONE);

                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
            }
            return;
        }
        // Example: with 2 privileges slots 1 and 2 are filled and slot 3 is invisible. With 4
        // privileges the first three are shown and the fourth is ignored.
        if (rights.mRightList != null && rights.mRightList.size() >= 2) {
            rightTitle1.setVisibility(View.VISIBLE);
            rightTitle1.setText(getString(R.string.p_monthly_privilege_title));
            line4.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);

            ImageView priIcon1 = getActivity().findViewById(R.id.pri_icon_1);
            // The icon URL goes into the view tag before load, because load receives only the
            // view.
            priIcon1.setTag(rights.mRightList.get(0).icon);
            ImageLoaderManager.load(priIcon1);

            TextView priTitle11 = getActivity().findViewById(R.id.pri_first_title_1);
            priTitle11.setText(rights.mRightList.get(0).title);

            TextView priTitle12 = getActivity().findViewById(R.id.pri_second_title_1);
            priTitle12.setText(rights.mRightList.get(0).subtitle);

            ImageView priIcon2 = getActivity().findViewById(R.id.pri_icon_2);
            priIcon2.setTag(rights.mRightList.get(1).icon);
            ImageLoaderManager.load(priIcon2);

            TextView priTitle21 = getActivity().findViewById(R.id.pri_first_title_2);
            priTitle21.setText(rights.mRightList.get(1).title);

            TextView priTitle22 = getActivity().findViewById(R.id.pri_second_title_2);
            priTitle22.setText(rights.mRightList.get(1).subtitle);

            LinearLayout right3Layout = getActivity().findViewById(R.id.right3Linear);
            if (rights.mRightList.size() == 2) {
                // INVISIBLE rather than GONE keeps the space of the third slot, so the first two
                // do not shift.
                right3Layout.setVisibility(View.INVISIBLE);
            } else {
                right3Layout.setVisibility(View.VISIBLE);

                ImageView priIcon3 = getActivity().findViewById(R.id.pri_icon_3);
                priIcon3.setTag(rights.mRightList.get(2).icon);
                ImageLoaderManager.load(priIcon3);

                TextView priTitle31 = getActivity().findViewById(R.id.pri_first_title_3);
                priTitle31.setText(rights.mRightList.get(2).title);

                TextView priTitle32 = getActivity().findViewById(R.id.pri_second_title_3);
                priTitle32.setText(rights.mRightList.get(2).subtitle);
            }
        } else {
            rightTitle1.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        }


        if (rights.mWelfareList != null && rights.mWelfareList.size() >= 1) {
            // An empty first welfare title hides only the section header; the welfare row itself
            // is still shown.
            if (!StringUtils2.isEmpty(rights.mWelfareList.get(0).title)) {
                rightTitle2.setText(rights.mWelfareList.get(0).title);
                rightTitle2.setVisibility(View.VISIBLE);
            } else {
                rightTitle2.setVisibility(View.GONE);
            }
            line6.setVisibility(View.VISIBLE);

            final ImageView welfareIcon = getActivity().findViewById(R.id.welfare_icon);
            // Rounds the image corners. A 6dp rounded rect is drawn first, then SRC_IN keeps
            // bitmap pixels only where that rect was drawn. Example: a 120x80 bitmap gives a
            // 120x80 output whose corners have a radius of 6dp converted to pixels.
            ImageLoaderManager.fetchFromNetwork(getContext(), rights.mWelfareList.get(0).icon, true, new AbstractImageLoader.EmptyImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bmp, String url) {
                    if (bmp == null) {
                        return;
                    }
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                            bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    RectF rectF = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
                    canvas.drawRoundRect(rectF, StringUtils2.dipToPx(getContext(), 6.0F), StringUtils2.dipToPx(getContext(), 6.0F), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bmp, 0, 0, paint);
                    welfareIcon.setImageBitmap(output);
                }
            });

            TextView welfareTitle = getActivity().findViewById(R.id.welfare_title);
            welfareTitle.setText(rights.mWelfareList.get(0).title);

            // The first welfare entry's url is read at click time and opened in a web view as the
            // from-page, titled by the welfare string.
            line6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayConfig.Builder builder = new PayConfig.Builder();
                    builder.setFromPage(rights.mWelfareList.get(0).url);
                    builder.setSource(getString(R.string.p_monthly_welfare_title));
                    PayConfig confgis = builder.build();
                    BaseInfoUtils.toWebview(getActivity(), confgis);
                }
            });
        } else {
            rightTitle2.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }


        // Exactly two service entries hide the whole section, header and divider included.
        if (rights.mServiceList != null && rights.mServiceList.size() >= 3) {
            rightTitle3.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);
            div3.setVisibility(View.VISIBLE);

            ImageView serviceIcon1 = getActivity().findViewById(R.id.service_icon_1);
            serviceIcon1.setTag(rights.mServiceList.get(0).icon);
            ImageLoaderManager.load(serviceIcon1);

            TextView serviceTitle11 = getActivity().findViewById(R.id.service_first_title_1);
            serviceTitle11.setText(rights.mServiceList.get(0).title);

            TextView serviceTitle12 = getActivity().findViewById(R.id.service_second_title_1);
            serviceTitle12.setText(rights.mServiceList.get(0).subtitle);

            ImageView serviceIcon2 = getActivity().findViewById(R.id.service_icon_2);
            serviceIcon2.setTag(rights.mServiceList.get(1).icon);
            ImageLoaderManager.load(serviceIcon2);

            TextView serviceTitle21 = getActivity().findViewById(R.id.service_first_title_2);
            serviceTitle21.setText(rights.mServiceList.get(1).title);

            TextView serviceTitle22 = getActivity().findViewById(R.id.service_second_title_2);
            serviceTitle22.setText(rights.mServiceList.get(1).subtitle);

            ImageView serviceIcon3 = getActivity().findViewById(R.id.service_icon_3);
            serviceIcon3.setTag(rights.mServiceList.get(2).icon);
            ImageLoaderManager.load(serviceIcon3);

            TextView serviceTitle31 = getActivity().findViewById(R.id.service_first_title_3);
            serviceTitle31.setText(rights.mServiceList.get(2).title);

            TextView serviceTitle32 = getActivity().findViewById(R.id.service_second_title_3);
            serviceTitle32.setText(rights.mServiceList.get(2).subtitle);

        } else {
            rightTitle3.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            div3.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the avatar, status text and button text for the open or not-open state. The callback
     * is set again on each showRights call, so the latest binding wins.
     */
    private void showStatusView(boolean isOpen) {
        View userLayout = getActivity().findViewById(R.id.user_layout);
        if (isOpen) {
            widgetHelper.bindUserInfo(userLayout, isOpen, getPicUrl(),
                    getString(R.string.p_vip_item_month_status_msg),
                    getString(R.string.p_vip_item_month_cancle));
        } else {
            widgetHelper.bindUserInfo(userLayout, isOpen, getPicUrl(),
                    getString(R.string.p_monthly_not_open),
                    getString(R.string.p_vip_autorenew_tips_default));
        }
        widgetHelper.setCallback(new com.iqiyi.paywidget.monthly.MonthlyView.Callback2() {
            @Override
            public void onRenewClick(boolean param) {
                // The flag from the widget goes straight to handleRenewToggle, where true starts
                // the cancel path and false the enable path.
                handleRenewToggle(param);
            }

            @Override
            public void onDetailClick() {
                showDeductRule();
                CashierPingback.sendPayEntryPingback();
            }

            @Override
            public void onCancelClick(String param) {
                // Rights are reloaded after the cancel click so the page shows the new status,
                // then the success pingback carries the widget's string.
                presenter.loadRights(vipType);
                CashierPingback.sendSuccessPingback(param);
            }
        });
    }

    /**
     * The agreement link is the same in both states; only the help text depends on isOpen.
     */
    private void bindAutoRenewPlan(boolean isOpen, MonthlyRights rights) {
        TextView autoRenewPlan = getActivity().findViewById(R.id.auto_renew_plan);
        if (autoRenewPlan != null) {
            autoRenewPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayConfig.Builder builder = new PayConfig.Builder();
                    // A fixed agreement page is opened in the in-app web view, titled by the
                    // agreement string.
                    builder.setFromPage("https://vip.example/autorenewagreement-ipad.html");
                    builder.setSource(getString(R.string.p_vip_lxbyfwxy_tw));
                    PayConfig confgis = builder.build();
                    BaseInfoUtils.toWebview(getActivity(), confgis);
                }
            });
        }
        TextView helpPlan = getActivity().findViewById(R.id.help_plan);
        if (helpPlan != null) {
            if (isOpen) {
                helpPlan.setText(getString(R.string.p_monthly_pay_help));
            } else {
                helpPlan.setText(getString(R.string.p_common_questions));
            }
            helpPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both states open the same online help entry, and the help pingback is sent
                    // after navigation starts.
                    VipInfoUtils.toOnlineService(getActivity(), "https://help.example/m/?entry=vip-autorenew");
                    CashierPingback.sendHelpPingback();
                }
            });
        }
    }

    /**
     * The second parameter is a MonthlyStatus despite its name. null hides the whole detail line.
     * Otherwise the current and original prices are formatted, and they are passed to the widget
     * together with the label strings.
     */
    private void showDetailLine(MonthlyStatus rights, MonthlyRights.TimePrompt timePrompt) {
        RelativeLayout detailLine = getActivity().findViewById(R.id.detail_line);
        if (rights == null) {
            detailLine.setVisibility(View.GONE);
            return;
        }

        widgetHelper.bindMonthlyDetail(getActivity(),
                detailLine,
                rights,
                timePrompt,
                formatPrice(rights.price),
                formatPrice(rights.originalDutPrice),
                true,
                getString(R.string.p_monthly_ios_sub_notice1),
                getString(R.string.p_monthly_ios_sub_notice2),
                getString(R.string.p_monthly_pay_product),
                getString(R.string.p_monthly_pay_money),
                getString(R.string.p_monthly_pay_date),
                getString(R.string.p_monthly_pay_type),
                getString(R.string.p_next_deduct_date));
    }

    /**
     * Example: price "15" gives "$15" when the widget reports auto-renewing, or otherwise "15"
     * followed by the widget's unit string resource.
     */
    private String formatPrice(String price) {
        if (widgetHelper.isAutoRenewing()) {
            return "$" + price;
        } else {
            return price + getActivity().getString(com.iqiyi.paywidget.R.string.p_rmb_yuan);
        }
    }

    /**
     * For vipType "13" one of two fixed images is chosen by verification state. For any other type
     * the file name is built as vipType, then "_s_" or "_g_", then the device id, then ".png".
     * Example: "7", verified, device id "abc" gives 7_s_abc.png in the shared folder.
     */
    private String getPicUrl() {
        if ("13".equals(vipType)) {
            if (UserInfoHelper.isVerified()) {
                return "http://images.example/common/20190614/13_s.png";
            }
            return "http://images.example/common/20190614/13_g.png";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("http://images.example/common/20190614/");
            String suffix = UserInfoHelper.getDeviceId();
            builder.append(vipType);
            builder.append((UserInfoHelper.isVerified() ? "_s_" : "_g_"));
            builder.append(suffix);
            builder.append(".png");
            return builder.toString();
        }
    }


    /**
     * Hides the scroll view and shows the empty layout. Retry reloads and shows loading only when
     * the network is available; without it the click does nothing.
     */
    private void showEmptyLayout() {
        setViewVisible(R.id.sview, false);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils2.isNetAvailable(getActivity())) {
                    presenter.loadRights(vipType);
                    showDefaultLoading();
                }
            }
        });
    }

    /**
     * Writes the colour and picture maps into the ResourceConfig singleton: "13" gets the
     * DefaultThemeStyle maps and every other type the AltThemeStyle maps. Anything else reading
     * that singleton sees the same maps.
     */
    private void requestCashierConfig() {
        if ("13".equals(vipType)) {
            ResourceConfig.getInstance().setMaps(DefaultThemeStyle.getColors(), DefaultThemeStyle.getPictures());
        } else {
            ResourceConfig.getInstance().setMaps(AltThemeStyle.getColors(), AltThemeStyle.getPictures());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title stays blank until showRights sets the title for the loaded state.
        setTitle("");
        RelativeLayout loginLayout = getActivity().findViewById(R.id.not_login_layout);
        // Rights load on every resume, so coming back from login, the web views or the pay page
        // refreshes the status.
        if (UserInfoHelper.isLogin()) {
            presenter.loadRights(vipType);
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            TextView loginBtn = getActivity().findViewById(R.id.loginBtn);
            // The listener is attached on each resume while logged out; onClick then checks the
            // view id.
            loginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtn) {
            // The login page opens without finishing this activity, so the next onResume loads
            // rights for the new login.
            LoginPageHelper.openLoginPageNoFinish(getActivity());
        }
    }

    @Override
    public void onCancelSuccess(String result) {
        if (isActivityReady()) {
            // The result dialog is shown only while the activity is ready; otherwise the result is
            // dropped.
            widgetHelper.showCancelResultDialog(getActivity(), result, getString(R.string.p_cancel_title1), getString(R.string.p_cancel_title2), getString(R.string.p_i_know));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference ends the carousel: the queued advance finds fragment.handler null
        // and does not re-post.
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Code 2 removes any pending advance while the page is stopped. Auto-advance resumes
            // only on a later code 3, which is sent when the pager starts settling.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void showBindPayTypes(List<MonthlyOpenResult.BindPayType> bindPayTypes) {
        // Builds the pay-method binding dialog. It is shown before the return URLs are put into
        // the button tags, but the tags are read only at click time.
        View view = View.inflate(getActivity(), R.layout.p_monthly_choose_bind_pay_type_dialog, null);
        if (view == null) {
            return;
        }
        dialog = PayAlertDialog.createCustomDialog(getActivity(), view);
        dialog.show();

        TextView closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only calls hideLoading; no binding is started.
                hideLoading();
            }
        });

        final TextView alipayButton = view.findViewById(R.id.pay_type_zhifubao);
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                // The tag holds the return URL for this method, or null if none was listed. The
                // same channel code goes to the navigator and to the pingback, so the two must
                // stay paired.
                PayNavigator.bindMonthlyAccount(getContext(), (String) v.getTag(), 3);
                CashierPingback.sendAddPayTypePingback(3);
            }
        });

        final TextView weixinButton = view.findViewById(R.id.pay_type_weixin);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                PayNavigator.bindMonthlyAccount(getContext(), (String) v.getTag(), 2);
                CashierPingback.sendAddPayTypePingback(2);
            }
        });

        if (bindPayTypes != null && bindPayTypes.size() > 0) {
            for (int i = 0; i < bindPayTypes.size(); i++) {
                MonthlyOpenResult.BindPayType item = bindPayTypes.get(i);
                // Entries are matched by typeCode. A later entry with the same code overwrites the
                // earlier tag, and unknown codes are ignored.
                if ("WECHATAPPV3DUT".equals(item.typeCode)) {
                    weixinButton.setTag(item.returnUrl);
                } else if ("ALIDUTBIND".equals(item.typeCode)) {
                    alipayButton.setTag(item.returnUrl);
                }
            }
        }
    }

    /**
     * 关闭自动续费
     */
    @Override
    public void showCancelMessage(final String errMessage) {
        // While the widget reports auto-renewing, only a notice dialog is shown. Otherwise the
        // presenter cancels with the passed value, which the step-one dialog supplies as
        // result.data.code.
        if (widgetHelper.isAutoRenewing()) {
            widgetHelper.showIosCancelDialog(getActivity(), getString(R.string.p_vip_tw_month_cancle_subscribe), getString(R.string.p_i_know));
        } else {
            presenter.cancelAutoRenew(vipType, errMessage);
        }
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void showStepTwoFailed() {
        // Same guard as showCancelMessage. Without it, the cancel flow restarts from step one
        // through the presenter.
        if (widgetHelper.isAutoRenewing()) {
            widgetHelper.showIosCancelDialog(getActivity(), getString(R.string.p_vip_tw_month_cancle_subscribe), getString(R.string.p_i_know));
        } else {
            presenter.requestCancelStepOne(vipType);
        }
    }

    /**
     * 取消关闭自动续费逻辑
     */
    @Override
    public void showStepOneResult(final MonthlyCancelStepOneResult result) {
        // Dialog type 3 shows price text, 13 shows six titles and three images, and 14 shows the
        // carousel. Any other type leaves view null and returns without a dialog. result.data and
        // its detail must be non-null for these branches.
        int showType = result.data.type;
        View view = null;
        if (showType == 3) {
            view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_price, null);
            TextView content = view.findViewById(R.id.content);
            content.setText(result.data.detail.text1);
        } else if (showType == 13) {
            view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_privilege, null);
            final TextView tvTitle1 = view.findViewById(R.id.title1);
            final TextView tvTitle2 = view.findViewById(R.id.title2);
            final TextView tvTitle3 = view.findViewById(R.id.title3);
            final TextView tvTitle4 = view.findViewById(R.id.title4);
            final TextView tvTitle5 = view.findViewById(R.id.title5);
            final TextView tvTitle6 = view.findViewById(R.id.title6);

            tvTitle1.setText(result.data.detail.text1);
            tvTitle2.setText(result.data.detail.text2);
            tvTitle3.setText(result.data.detail.text3);
            tvTitle4.setText(result.data.detail.text4);
            tvTitle5.setText(result.data.detail.text5);
            tvTitle6.setText(result.data.detail.text6);

            ImageView img1 = view.findViewById(R.id.img1);
            ImageView img2 = view.findViewById(R.id.img2);
            ImageView img3 = view.findViewById(R.id.img3);

            img1.setTag(result.data.detail.imgUrl1);
            ImageLoaderManager.load(img1);

            img2.setTag(result.data.detail.imgUrl2);
            ImageLoaderManager.load(img2);

            img3.setTag(result.data.detail.imgUrl3);
            ImageLoaderManager.load(img3);

        } else if (showType == 14) {
            view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content, null);
            // Also sets the shared carousel fields and the handler that the buttons below clear.
            showCancelContent(view, result);
        }
        if (view == null) {
            return;
        }
        dialog = PayAlertDialog.createCustomDialog(getActivity(), view);
        dialog.show();
        TextView noButton = view.findViewById(R.id.no_button);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping renewal sends the save pingback with the result code. Clearing the
                // handler stops a running carousel from re-posting its advance.
                hideLoading();
                //关闭当前
                CashierPingback.sendSavePingback(result.data.code);
                if (handler != null) {
                    handler = null;
                }
            }
        });

        TextView okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                // Going on with the cancel re-enters the flow: a notice dialog while
                // auto-renewing, otherwise a new step-one request.
                showStepTwoFailed();
                //继续取消
                CashierPingback.sendSaveNoPingback(result.data.code);
                if (handler != null) {
                    handler = null;
                }
            }
        });

    }

    /**
     * Order matters here. The handler is created before setAdapter, because setAdapter makes the
     * adapter instantiate pages and post code 5 through the handler; with no handler, no page
     * would be added to the pager. The first advance is posted last, 3000 ms later.
     */
    private void showCancelContent(View view, final MonthlyCancelStepOneResult result) {
        TextView textView = view.findViewById(R.id.content_title);
        textView.setText(result.data.detail.text4);

        titleView = view.findViewById(R.id.title);
        handler = new MonthlyHandler(this);

        contentPager = view.findViewById(R.id.content_pager);
        dot1 = view.findViewById(R.id.dot1);
        dot2 = view.findViewById(R.id.dot2);
        dot3 = view.findViewById(R.id.dot3);

        // Three unit pages are inflated from the same layout. Page n plays with the config pair
        // numbered 2n-1 and 2n, for example page 2 uses config3 and config4.
        final List<View> list = new ArrayList<>();
        View pView1 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View pView2 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View pView3 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);

        pView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                AutoRenewUtils.toPlay(getContext(), result.data.detail.config1, result.data.detail.config2);
            }
        });

        pView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                AutoRenewUtils.toPlay(getContext(), result.data.detail.config3, result.data.detail.config4);
            }
        });

        pView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                AutoRenewUtils.toPlay(getContext(), result.data.detail.config5, result.data.detail.config6);
            }
        });

        list.add(pView1);
        list.add(pView2);
        list.add(pView3);

        final ImageView image1 = pView1.findViewById(R.id.img);
        final ImageView image2 = pView2.findViewById(R.id.img);
        final ImageView image3 = pView3.findViewById(R.id.img);

        // Same rounding as the welfare icon, but with a 4dp radius. Each page image gets its own
        // listener bound to its own view.
        ImageLoaderManager.fetchFromNetwork(getContext(), result.data.detail.imgUrl1, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bmp, String url) {
                if (bmp == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                        bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
                canvas.drawRoundRect(rectF, StringUtils2.dipToPx(getContext(), 4.0F), StringUtils2.dipToPx(getContext(), 4.0F), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0, 0, paint);
                image1.setImageBitmap(output);
            }
        });

        ImageLoaderManager.fetchFromNetwork(getContext(), result.data.detail.imgUrl2, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bmp, String url) {
                if (bmp == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                        bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
                canvas.drawRoundRect(rectF, StringUtils2.dipToPx(getContext(), 4.0F), StringUtils2.dipToPx(getContext(), 4.0F), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0, 0, paint);
                image2.setImageBitmap(output);
            }
        });

        ImageLoaderManager.fetchFromNetwork(getContext(), result.data.detail.imgUrl3, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bmp, String url) {
                if (bmp == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                        bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                RectF rectF = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
                canvas.drawRoundRect(rectF, StringUtils2.dipToPx(getContext(), 4.0F), StringUtils2.dipToPx(getContext(), 4.0F), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bmp, 0, 0, paint);
                image3.setImageBitmap(output);
            }
        });

        // A drag sends code 2 to stop auto-advance, and settling sends code 3, which queues a
        // fresh 3000 ms advance. A setCurrentItem smooth scroll from code 1 also passes through
        // settling, and the remove-before-post rule keeps a single advance queued.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Message msg = new Message();
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        msg.what = 2;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        msg.what = 3;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                //获取当前页面
                int currentPage = position % list.size();
                if (currentPage < 0) {
                    currentPage += list.size();
                }
                String title = "";
                if (currentPage == 0) {
                    title = result.data.detail.text1;
                } else if (currentPage == 1) {
                    title = result.data.detail.text2;
                } else if (currentPage == 2) {
                    title = result.data.detail.text3;
                }
                if (!TextUtils.isEmpty(title)) {
                    msg.obj = title;
                }
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        });
        RoundPagerAdapter adapter = new RoundPagerAdapter(list);
        // Setting the adapter instantiates the first pages and queues code 5 messages. They are
        // handled only after this method returns on the main thread.
        contentPager.setAdapter(adapter);
        contentPager.setCurrentItem(0);

        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 3000);
        // The title for the first page is set directly here rather than through a code 4 message.
        titleView.setText(result.data.detail.text1);
    }

    @Override
    public void showCancelStepOne(final MonthlyCancelStepOneResult result) {
        // Builds the step-one retention dialog. text1 is its header. The first block is shown only
        // when text2 to text5 are all non-empty, and the second only when text6 to text9 are all
        // non-empty.
        View view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_got_privilege, null);
        if (view == null) {
            return;
        }
        TextView textView = view.findViewById(R.id.content_title);
        textView.setText(result.data.detail.text1);

        RelativeLayout content1 = view.findViewById(R.id.content1);
        if (!TextUtils.isEmpty(result.data.detail.text2) && !TextUtils.isEmpty(result.data.detail.text3)
                && !TextUtils.isEmpty(result.data.detail.text4) && !TextUtils.isEmpty(result.data.detail.text5)) {
            content1.setVisibility(View.VISIBLE);
            final TextView tvTitle1 = view.findViewById(R.id.title1);
            final TextView tvTitle2 = view.findViewById(R.id.title2);
            final TextView tvTitle3 = view.findViewById(R.id.title3);
            final TextView tvTitle4 = view.findViewById(R.id.title4);

            tvTitle1.setText(result.data.detail.text2);
            tvTitle2.setText(result.data.detail.text3);
            tvTitle3.setText(result.data.detail.text4);
            tvTitle4.setText(result.data.detail.text5);
        } else {
            content1.setVisibility(View.GONE);
        }
        RelativeLayout content2 = view.findViewById(R.id.content2);
        if (!TextUtils.isEmpty(result.data.detail.text6) && !TextUtils.isEmpty(result.data.detail.text7)
                && !TextUtils.isEmpty(result.data.detail.text8) && !TextUtils.isEmpty(result.data.detail.text9)) {
            content2.setVisibility(View.VISIBLE);
            final TextView tvTitle5 = view.findViewById(R.id.title5);
            final TextView tvTitle6 = view.findViewById(R.id.title6);
            final TextView tvTitle7 = view.findViewById(R.id.title7);
            final TextView tvTitle8 = view.findViewById(R.id.title8);

            tvTitle5.setText(result.data.detail.text6);
            tvTitle6.setText(result.data.detail.text7);
            tvTitle7.setText(result.data.detail.text8);
            tvTitle8.setText(result.data.detail.text9);
        } else {
            content2.setVisibility(View.GONE);
        }

        dialog = PayAlertDialog.createCustomDialog(getActivity(), view);
        dialog.show();

        TextView noButton = view.findViewById(R.id.no_button);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                // Keeping renewal asks the presenter to check privileges for this vipType, then
                // sends the save pingback.
                presenter.checkPrivilege(vipType);
                CashierPingback.sendSavePingback(result.data.code);
            }
        });
        TextView okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
                // Continuing passes the result code on as the cancel message, so showCancelMessage
                // either shows the notice dialog or asks the presenter to cancel.
                showCancelMessage(result.data.code);
                CashierPingback.sendSaveNoPingback(result.data.code);
            }
        });
    }

    @SuppressWarnings("all")
    private void updateDots(int page, int totalSize) {
        if (dot1 == null || dot2 == null || dot3 == null) {
            return;
        }
        int position = page % totalSize;
        if (position < 0) {
            position += totalSize;
        }
        int normalDrawable = R.drawable.p_draw_5dp_cccccc;
        int selectedDrawable = R.drawable.p_draw_5dp_dab176;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dot1.getLayoutParams();
        if (position == 0) {
            params1.width = StringUtils2.dipToPx(getContext(), 10.0F);
            dot1.setLayoutParams(params1);
            dot1.setBackgroundResource(selectedDrawable);
        } else {
            params1.width = StringUtils2.dipToPx(getContext(), 5.0F);
            dot1.setLayoutParams(params1);
            dot1.setBackgroundResource(normalDrawable);
        }
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) dot2.getLayoutParams();
        if (position == 1) {
            params2.width = StringUtils2.dipToPx(getContext(), 10.0F);
            dot2.setLayoutParams(params2);
            dot2.setBackgroundResource(selectedDrawable);
        } else {
            params2.width = StringUtils2.dipToPx(getContext(), 5.0F);
            dot2.setLayoutParams(params2);
            dot2.setBackgroundResource(normalDrawable);
        }
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) dot3.getLayoutParams();
        if (position == 2) {
            params3.width = StringUtils2.dipToPx(getContext(), 10.0F);
            dot3.setLayoutParams(params3);
            dot3.setBackgroundResource(selectedDrawable);
        } else {
            params3.width = StringUtils2.dipToPx(getContext(), 5.0F);
            dot3.setLayoutParams(params3);
            dot3.setBackgroundResource(normalDrawable);
        }
    }

    /**
     * Opens the deduction rule page with vipType passed under the key "vipType".
     */
    private void showDeductRule() {
        MonthlyDeductRuleFragment fragment = new MonthlyDeductRuleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vipType", vipType);
        fragment.setArguments(bundle);
        showFragmentAnimated(fragment, true, false);
    }

    /**
     * 开启或关闭自动续费
     */
    private void handleRenewToggle(boolean open) {
        // A true flag starts cancel step two with a loading spinner and the retain pingback. A
        // false flag enables renewal in place for "1" and "13", and opens the phone pay cashier
        // with cashier type "vip" for the other types. The kt pingback is sent on both false
        // paths.
        if (open) {
            showDefaultLoading();
            presenter.requestCancelStepTwo(vipType);
            CashierPingback.sendRetainPingback();
        } else {
            if (vipType.equals("1") || vipType.equals("13")) {
                showDefaultLoading();
                presenter.enableAutoRenew(vipType);
            } else {
                PayConfiguration build = new PayConfiguration.Builder().setVipCashierType("vip").build();
                CashierNavigator.startPhonePay(getActivity(), build);
            }
            CashierPingback.sendKtPingback();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists. The title bar is looked up in the activity, not in this
        // fragment's view.
        setTitleBackground();
    }

    private void setTitleBackground() {
        View parent = getActivity().findViewById(R.id.phone_pay_title);
        parent.setBackgroundColor(getResources().getColor(R.color.p_color_3d3d40));
    }
}
