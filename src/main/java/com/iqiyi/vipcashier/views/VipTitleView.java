/*
 * Builds the cashier's top bar: a back button, a horizontal list of VIP titles and a menu button
 * that opens a drop-down of five location entries. initView() must run first to inflate the layout
 * and wire the back button; setData, setLocationData and setOnClickListener then store the inputs,
 * and refresh() builds the title list and menu button from them. Title taps, back taps and the
 * first two menu entries go to the OnTitleActionListener, while the other menu entries route
 * straight through ActionRouter. The popup is created on first opening and cached until
 * dismissMenu() drops it.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SharedPrefUtils;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.statistics.StatisticsSender;
import com.iqiyi.vipcashier.router.ActionParams;
import com.iqiyi.vipcashier.router.ActionRouter;
import com.iqiyi.vipcashier.adapter.VipTitleBarAdapter;
import com.iqiyi.vipcashier.adapter.VipTitleMenuAdapter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.ArrayList;
import java.util.List;

public class VipTitleView extends RelativeLayout {

    private View rootView;
    private RecyclerView titleRecyclerView;
    private View backButton;
    private View menuView;
    private View redPointView;
    private VipTitleBarAdapter titleBarAdapter;
    private RelativeLayout rootLayout;

    /**
     * Created lazily by showMenu and reused while non-null; dismissMenu sets it back to null, so
     * the next opening inflates fresh views and picks up the current location fields.
     */
    private PopupWindow popupWindow;
    /**
     * The five location fields are read only when showMenu builds the popup, where they become
     * adapter positions 0 to 4 in this order.
     */
    private Location firstLocation;
    private Location secondLocation;
    private Location thirdLocation;
    private Location fourthLocation;
    private Location fifthLocation;

    /**
     * Starts as an empty list in initView, so a refresh before setData builds no title bar.
     */
    private List<VipTitle> titles;

    private OnTitleActionListener listener;

    public VipTitleView(Context context) {
        super(context);
    }

    public VipTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Wired once from initView; the click is forwarded unchanged to the listener, which decides
     * how to leave the page.
     */
    private void setupBackButton() {
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBackClicked();
                }
            });
        }
    }

    /**
     * The red dot stays visible until the "hasClickedVIPCashierTitleMenu" preference exists, and
     * showMenu writes that preference, so the dot disappears for good after the first opening.
     */
    private void setupMenuButton() {
        if (menuView != null) {
            ViewStyleUtils.loadBackground(getContext(), menuView, ThemeManager.getInstance().getUrl("url_menu"));
            menuView.setVisibility(VISIBLE);
            if (redPointView != null) {
                if (SharedPrefUtils.hasValue(getContext(), "hasClickedVIPCashierTitleMenu")) {
                    redPointView.setVisibility(INVISIBLE);
                } else {
                    redPointView.setVisibility(VISIBLE);
                }
            }
            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        }
    }

    /**
     * Runs only when there is at least one title; with an empty list the RecyclerView keeps
     * whatever layout manager and adapter it had. Each refresh creates a new adapter, so the
     * selected index restarts from the adapter's default.
     */
    private void setupTitleBar() {
        if (titles != null && titles.size() >= 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            titleRecyclerView.setLayoutManager(linearLayoutManager);
            titleBarAdapter = new VipTitleBarAdapter(getContext());
            titleBarAdapter.setData(titles);
            titleRecyclerView.setAdapter(titleBarAdapter);
            titleBarAdapter.setOnSelectedCallback(new VipTitleBarAdapter.TitleSelectCallback() {
                @Override
                public void onTitleSelected(VipTitle titleData, int position) {
                    // Reports the adapter position to the listener first, then logs the title's
                    // vipType and pid.
                    listener.onTitleSelected(position);
                    StatisticsSender.sendTitleSelected(titleData.vipType, titleData.pid);
                }
            });
        }
    }

    /**
     * Falls back to 0 when refresh has not built the title adapter yet, such as when no titles
     * were set.
     */
    public int getSelectIndex() {
        if (titleBarAdapter != null) {
            return titleBarAdapter.getSelectIndex();
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not stay on screen after this bar leaves the window.
        dismissMenu();
    }

    public void setData(List<VipTitle> titles) {
        this.titles = titles;
    }

    public void setLocationData(Location first, Location second, Location third, Location fourth, Location fifth) {
        this.firstLocation = first;
        this.secondLocation = second;
        this.thirdLocation = third;
        this.fourthLocation = fourth;
        this.fifthLocation = fifth;
    }

    /**
     * An overload taking OnTitleActionListener, separate from View's own setOnClickListener; the
     * listener receives back, title and menu events.
     */
    public void setOnClickListener(OnTitleActionListener listener) {
        this.listener = listener;
    }

    private void dismissMenu() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        } catch (IllegalArgumentException e) {
            popupWindow = null;
        }
    }

    private void showMenu() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_title_menu, null);
            view.setBackgroundColor(ThemeManager.getInstance().getColor("color_menu_back"));
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setTextColor(ThemeManager.getInstance().getColor("titleBar_right_more_icon"));
            ImageView closeButton = (ImageView) view.findViewById(R.id.closeMenu);
            closeButton.setImageResource(ThemeManager.getInstance().getDrawableId("pic_close_grey"));
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMenu();
                }
            });
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.panelList);
            // Nulls are added as they are, so the list always has five entries and each menu
            // position indexes its own location.
            List<Location> locations = new ArrayList<>();
            locations.add(0, firstLocation);
            locations.add(1, secondLocation);
            locations.add(2, thirdLocation);
            locations.add(3, fourthLocation);
            locations.add(4, fifthLocation);
            VipTitleMenuAdapter.MenuItemClickCallback callback = new VipTitleMenuAdapter.MenuItemClickCallback() {
                @Override
                public void onItemClick(int position, View view) {
                    // Positions 0 and 1 are handed to the listener; 2 to 4 open the location's URL
                    // through ActionRouter. Statistics for 0 and 1 are sent only when the title
                    // adapter exists and its selected index falls inside titles.
                    switch (position) {
                        case 0:
                            listener.onUrlSelected(locations.get(0).url);
                            if (titleBarAdapter != null && titles != null) {
                                int selectedIndex = titleBarAdapter.getSelectIndex();
                                if (selectedIndex >= 0 && selectedIndex < titles.size()) {
                                    StatisticsSender.sendMenuUrlClick(titles.get(selectedIndex).pid, titles.get(selectedIndex).vipType);
                                }
                            }
                            break;
                        case 1:
                            // Disables the tapped row so a second tap cannot fire while the action
                            // starts; the popup is discarded below, so the next opening has
                            // enabled rows again.
                            view.setEnabled(false);
                            listener.onMenuOptionSelected();
                            if (titleBarAdapter != null && titles != null) {
                                int selectedIndex = titleBarAdapter.getSelectIndex();
                                if (selectedIndex >= 0 && selectedIndex < titles.size()) {
                                    StatisticsSender.sendMenuOptionClick(titles.get(selectedIndex).pid, titles.get(selectedIndex).vipType);
                                }
                            }
                            break;
                        case 2:
                            view.setEnabled(false);
                            ActionParams params = new ActionParams(locations.get(position).url);
                            ActionRouter.route(getContext(), 7, params);
                            break;
                        case 3:
                            ActionParams phoneParams = new ActionParams(locations.get(position).url);
                            ActionRouter.route(getContext(), 7, phoneParams);
                            // Stores that the phone-pay entry was used, as a preference of its own
                            // beside the one for the menu.
                            SharedPrefUtils.save(getContext(), "hasClickedVIPCashierPhonePay", "1", false);
                            StatisticsSender.sendPhonePayClick();
                            break;
                        case 4:
                            ActionParams yParams = new ActionParams(locations.get(position).url);
                            ActionRouter.route(getContext(), 7, yParams);
                            StatisticsSender.sendMenuLinkClick();
                            break;
                    }
                    // Every menu tap closes and discards the popup, whichever position was tapped.
                    dismissMenu();
                }
            };
            VipTitleMenuAdapter adapter = new VipTitleMenuAdapter(getContext(), locations, callback);
            recyclerView.setAdapter(adapter);
            popupWindow.setContentView(view);
            // Touches outside close the popup without going through dismissMenu, so the cached
            // popup is kept and shown again on the next tap.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
        }
        // Runs on every call, not just on first creation, and hides the red dot at once.
        SharedPrefUtils.save(getContext(), "hasClickedVIPCashierTitleMenu", "1", false);
        rootView.findViewById(R.id.titleRedPoint).setVisibility(INVISIBLE);
        // The menu button toggles: a tap while the popup is showing closes it but keeps it cached.
        if (!popupWindow.isShowing()) {
            // Anchored below this bar and shifted up by 44 dp converted to pixels, so the popup's
            // top overlaps the lower part of the bar.
            popupWindow.showAsDropDown(this, 0, -CommonUtils.dipToPx(getContext(), 44f));
        } else {
            popupWindow.dismiss();
        }
    }

    public void initView() {
        // Inflates into this view itself, so rootView is this layout and the lookups below search
        // the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_title_view, this);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        titleRecyclerView = (RecyclerView) rootView.findViewById(R.id.titleRecyclview);
        backButton = rootView.findViewById(R.id.pageBackBtn);
        menuView = rootView.findViewById(R.id.titleMenu);
        redPointView = rootView.findViewById(R.id.titleRedPoint);
        titles = new ArrayList<>();
        setupBackButton();
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().getColor("userInfo_bg_color"));
        }
    }

    public void goBack() {
        SkinUtils.applySkin(getContext());
    }

    /**
     * Applies the skin first, then builds the title bar and menu button from the data set since
     * initView.
     */
    public void refresh() {
        goBack();
        setupTitleBar();
        setupMenuButton();
    }

    /**
     * Implemented by the host page; every callback here runs on the UI thread from a click
     * handler.
     */
    public interface OnTitleActionListener {
        void onBackClicked();

        void onMenuOptionSelected();

        void onTitleSelected(int position);

        void onUrlSelected(String url);
    }

}
