/*
 * Shows view-point ads over the player in two forms: a single-ad panel with a poster, title, price
 * and buttons, and a list of ads. setAds supplies a map from a start time in milliseconds to the
 * ads for that time. onViewPointTriggered records the playback second, updateAds picks the
 * matching ads into viewPointAds, and showViewPoint shows them as the list, or as the panel for
 * CURRENT_PANEL_VIEW_POINT. showPanel, hidePanel and setListVisible share panelShown and
 * listShown, report the visible state through AdUiStateHelper and then recompute the region passed
 * to CupidAdController. A shown panel hides itself after a countdown on the PlayerScheduler, and
 * once closed it is suppressed for a show interval kept in SharedPreferences.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.viewpoint;

import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdController;
import com.iqiyi.video.qyplayersdk.cupid.api.IViewPointView;
import com.iqiyi.video.qyplayersdk.cupid.callback.CupidCallback;
import com.iqiyi.video.qyplayersdk.cupid.click.model.AdClickData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointCreative;
import com.iqiyi.video.qyplayersdk.cupid.tracking.AdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdUiStateHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickHandler;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerInvoker;
import com.iqiyi.video.qyplayersdk.player.PlayerScheduler;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.CheckUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.common.CupidEventHelper;
import org.teldetix.video.common.DisplayUtils;
import org.teldetix.video.image.ImageConfig;
import org.teldetix.video.image.ImageLoadCallback;
import org.teldetix.video.image.ImageResult;
import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.player.ScreenSizeHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class GPhoneViewPointView implements IViewPointView
{
    private View rootView;
    private Context context;
    private PlayerInvoker player;
    private PlayerScheduler scheduler;
    private CupidAdController cupidController;

    private ListView tipsList;

    private boolean panelShown;
    private boolean listShown;
    private boolean landscape;

    private RelativeLayout panelLayout;
    private RelativeLayout listHolder;
    private RelativeLayout viewPointLayout;

    private PlayerDraweView posterView;
    private ImageView adTextImage;
    private TextView titleView;
    private TextView priceView;
    private TextView closeView;
    private TextView checkView;

    /**
     * Keys are compared against the playback second times 1000, so each key is a start time in
     * milliseconds; release clears this same map object that the caller passed to setAds.
     */
    private HashMap<Integer, ArrayList<CupidAD<ViewPointCreative>>> cupidAdMap;
    /**
     * Ads currently on screen; index 0 is the ad the panel shows, and its id keys the stored close
     * time used by showPanel and hidePanel.
     */
    private List<CupidAD<ViewPointCreative>> viewPointAds;
    /**
     * Set only by showPanel; the image callback and the click handling both read it, so they act
     * on the ad last shown in the panel.
     */
    private CupidAD<ViewPointCreative> currentAd;

    /**
     * Start time of the first ad last picked by updateAds; it decides whether a later trigger
     * reuses the current ads or looks them up again.
     */
    private int lastStartTime;
    private long currentPositionSec;

    private ViewPointListAdapter adapter;

    /**
     * Ticks left before the panel hides; showPanel resets it to 7, and each tick is one second
     * apart.
     */
    private int countdown = 7;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    // when set, the panel stays hidden
    private boolean viewPointDisabled = false;

    /**
     * Poster load callback; it acts on currentAd at the moment the load finishes, not on the ad
     * that started the load.
     */
    private ImageLoadCallback imageListener = new ImageLoadCallback()
    {
        @Override
        public void onSuccess(ImageResult imageInfo)
        {
            if (currentAd != null)
            {
                ViewPointCreative creativeObj = currentAd.getCreativeObject();
                if (creativeObj == null)
                {
                    return;
                }

                // The start flag is shared with showViewPoint, so success and start go out once
                // per creative, whichever path displays it first.
                if (!creativeObj.isStartReported())
                {
                    AdEventReporter.onCreativeEvent(currentAd.getAdId(),
                            CreativeEvent.CREATIVE_SUCCESS,
                            -1,
                            ((ViewPointCreative) currentAd.getCreativeObject()).getPosterUrl());
                    AdEventReporter.onAdEvent(currentAd.getAdId(), AdEvent.AD_EVENT_START);
                    creativeObj.setStartReported(true);
                }
            }
        }

        @Override
        public void onFail(int errorType)
        {
            if (currentAd != null)
            {
                // Unlike onSuccess, this path checks no flag, so a failure is reported on every
                // failed load, and it expects the creative to be non-null.
                AdEventReporter.onCreativeEvent(currentAd.getAdId(),
                        CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR,
                        -1,
                        ((ViewPointCreative)currentAd.getCreativeObject()).getPosterUrl());

            }
        }
    };

    public GPhoneViewPointView(Context context, View rootView, PlayerInvoker player, PlayerScheduler scheduler, CupidAdController cupidController)
    {
        this.context = context;
        this.rootView = rootView;
        this.player = player;
        this.scheduler = scheduler;
        this.cupidController = cupidController;
        // initViews must run before any other method, because every handler dereferences the views
        // it looks up.
        initViews();

        // Seeded from the screen orientation, then overwritten by onScreenChanged with the
        // full-screen flag.
        landscape = ScreenTool.isLandscape(this.context);
    }

    private void initViews()
    {
        viewPointLayout = (RelativeLayout)rootView.findViewById(R.id.player_landscape_view_point_layout);
        panelLayout = (RelativeLayout)rootView.findViewById(R.id.player_landscape_view_point_panel);
        posterView = (PlayerDraweView)rootView.findViewById(R.id.player_landscape_view_point_panel_poster);
        adTextImage = (ImageView)rootView.findViewById(R.id.viewpoint_img_ad_text);
        titleView = (TextView)rootView.findViewById(R.id.player_landscape_view_point_panel_title);
        priceView = (TextView)rootView.findViewById(R.id.player_landscape_view_point_panel_price);
        closeView = (TextView)rootView.findViewById(R.id.player_landscape_view_point_panel_close);
        checkView = (TextView)rootView.findViewById(R.id.player_landscape_view_point_panel_check);
        listHolder = (RelativeLayout)rootView.findViewById(R.id.player_landscape_view_point_list_holder);
        tipsList = (ListView)rootView.findViewById(R.id.ad_pause_view_points_tips_list);
        // Fixes the list width at 220dp, converted to pixels for this context.
        tipsList.getLayoutParams().width = UIUtils.dip2px(this.context, 220.0F);

        // Both the panel and its close button start hidden; only showPanel(true) makes them
        // visible.
        panelLayout.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);

        // Tapping the panel body opens the list of ads at the current position; only the check
        // view runs the ad click.
        panelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showViewPoint(ViewPointType.CURRENT_MULTIPLE_VIEW_POINT);
            }
        });
        checkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleClick();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hidePanel();
            }
        });
        // A touch anywhere on the layout collapses an open list. Returning false lets the touch
        // keep going to the views below.
        viewPointLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (listHolder != null && listHolder.getVisibility() == View.VISIBLE)
                {
                    setListVisible(false);
                    if (!panelShown) {
                        AdUiStateHelper.notifyState(player, 17, 102);
                    }
                    listShown = false;
                }
                return false;
            }
        });

        // Screen size and the panel margins are read once here, so updateCupidLayout keeps using
        // these values after a later rotation.
        screenWidth = ScreenSizeHolder.getInstance().getScreenWidth();
        screenHeight = ScreenSizeHolder.getInstance().getScreenHeight();
        topMargin = DisplayUtils.dpToPx(274);
        // Despite its name, this is an x offset: the screen width less 85dp, used as the panel's
        // left edge in updateCupidLayout.
        rightMargin = screenWidth - DisplayUtils.dpToPx(85);
        bottomMargin = screenHeight - DisplayUtils.dpToPx(220);
    }

    @Override
    public void onActivityPause()
    {
        // Stops the countdown while the activity is paused, so the panel can't auto-hide in the
        // background.
        if (panelShown && scheduler != null)
        {
            scheduler.remove(countdownTask);
        }
    }

    @Override
    public void onActivityResume()
    {
        if (panelShown && scheduler != null)
        {
            // post runs a tick at once rather than after a second, so resuming spends one unit of
            // the countdown immediately.
            scheduler.post(countdownTask);
        }
    }

    @Override
    public void onScreenChanged(boolean portrait, boolean fullScreen, int w, int h)
    {
        // The full-screen flag, not the portrait flag, drives this; leaving full screen cancels
        // the countdown and hides both panel and list.
        landscape = fullScreen;
        if (!landscape)
        {
            hideViewPoints();
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying)
    {
        if (panelLayout != null)
        {
            // The panel shows only while playback is paused and panelShown is set; starting
            // playback hides it without clearing panelShown.
            panelLayout.setVisibility((!isPlaying && panelShown) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAds(HashMap<Integer, ArrayList<CupidAD<ViewPointCreative>>> adsMap)
    {
        cupidAdMap = adsMap;
    }


    @Override
    public void setBottomMargin(int bottomMargin)
    {
        if (panelLayout != null)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)panelLayout.getLayoutParams();
            int margin = UIUtils.dip2px(context, 10.0F);
            // Uses 10dp on every side, with the caller's bottom margin added under it.
            layoutParams.setMargins(margin, margin, margin, bottomMargin + margin);
            panelLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setCallback(CupidCallback callback)
    {

    }

    @Override
    public void release()
    {
        if (!CheckUtils.isMapEmpty(cupidAdMap))
        {
            // Clearing empties the caller's map and list objects too, since the fields hold
            // references to them.
            cupidAdMap.clear();
        }
        if (!CheckUtils.isCollectionEmpty((Collection)viewPointAds))
        {
            viewPointAds.clear();
        }
        currentAd = null;
    }

    /**
     * Returns the first entry whose start time falls at most 2000ms before the given second. With
     * key 60000, second 61 (61000) matches, but second 63 (63000) is past 62000 and does not.
     * HashMap order decides which entry wins when several match; null means no match.
     */
    public List<CupidAD<ViewPointCreative>> getAdsAt(long currentSec)
    {
        if (cupidAdMap != null && cupidAdMap.size() != 0)
        {
            for (Map.Entry<Integer, ArrayList<CupidAD<ViewPointCreative>>> entry : cupidAdMap.entrySet())
            {
                int epsilon = 2000;
                int key = entry.getKey();

                if (key <= currentSec * 1000
                        && key + epsilon >= currentSec * 1000)
                {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    private void handleClick()
    {
        if (currentAd != null && currentAd.getCreativeObject() != null)
        {
            // needDetail is compared as the string "false": only then is a plain click sent with
            // type 4106. Any other value, including null, opens the detail through
            // CupidClickHandler.
            if ("false".equals(currentAd.getCreativeObject().getNeedDetail()))
            {
                AdClickData push = new AdClickData();
                if (currentAd.getClickThroughUrl() != null)
                    push.setClickUrl(currentAd.getClickThroughUrl());

                push.setAdType(4106);
                if (currentAd.getTunnel() != null)
                    push.setTunnel(currentAd.getTunnel());

                CupidAdUtils.sendClick(push);
            } else
            {
                PlayerCupidAdParams playerCupidAdParams = buildClickParams();
                CupidClickHandler.handleClick(context, playerCupidAdParams);
            }

            // The click event is reported on both paths, and on every click, with no once-only
            // flag.
            AdEventReporter.onAdEvent(currentAd.getAdId(), AdEvent.AD_EVENT_CLICK);
        }
    }

    private PlayerCupidAdParams buildClickParams()
    {
        if (currentAd != null && currentAd.getCreativeObject() != null)
        {
            PlayerCupidAdParams params = new PlayerCupidAdParams();

            params.mAdId = currentAd.getAdId();
            // A missing click type falls back to 0.
            params.mCupidClickThroughType = (currentAd.getAdClickType() != null ?
                    currentAd.getAdClickType().value() : 0);
            params.mCupidClickThroughUrl = currentAd.getCreativeObject().getDetailUrl();
            params.mCupidType = 4106;
            params.mCupidTunnel = currentAd.getTunnel();
            // Reads from player without a null check, so this needs a non-null player.
            params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(player.getPlayerInfo());
            params.mVideoTvId = PlayerInfoUtils.getTvId(player.getPlayerInfo());
            params.mAppName = currentAd.getCreativeObject().getAppName();

            return params;
        }

        return null;
    }

    @Override
    public void hideViewPoints()
    {
        if (scheduler != null)
        {
            scheduler.remove(countdownTask);
        }
        showPanel(false);
        setListVisible(false);
    }

    /**
     * The list and the panel each report 101 under 17 when shown. On hide, 102 is sent only when
     * the other one is hidden too, so 102 means both are gone.
     */
    public void setListVisible(boolean b)
    {
        if (listHolder != null)
        {
            listHolder.setVisibility(b ? View.VISIBLE : View.GONE);
            if (b)
            {
                AdUiStateHelper.notifyState(player, 17, 101);
                listShown = true;
            } else {
                if (!panelShown) {
                    AdUiStateHelper.notifyState(player, 17, 102);
                }
                listShown = false;
            }
            updateCupidLayout();
        }
    }

    /**
     * Maps the two flags to a region: both shown gives top=screenHeight and right=screenWidth;
     * panel only gives top=topMargin, left=screen width less 85dp, right=screenWidth; list only
     * adds bottom=screenHeight less 220dp; neither gives all zeros.
     */
    private void updateCupidLayout()
    {
        if (cupidController != null)
        {
            int left = 0, top = 0, right = 0, bottom = 0;
            if (panelShown && listShown)
            {
                top = screenHeight;
                right = screenWidth;
            } else if (panelShown)
            {
                top = topMargin;
                left = rightMargin;
                right = screenWidth;
            } else if (listShown)
            {
                top = screenHeight;
                right = screenWidth;
                bottom = bottomMargin;
            }
            // The values are passed in the order bottom, left, top, right, not in the order the
            // locals are declared.
            cupidController.updateViewRegion(17, bottom, left, top, right);
        }
    }

    /**
     * Flattens every list in the map and sorts the result by CupidAD's natural ordering; it
     * returns null, not an empty list, when no ads are set.
     */
    public List<CupidAD<ViewPointCreative>> getAllAds()
    {
        if (cupidAdMap == null || cupidAdMap.size() == 0)
        {
            return null;
        }

        List<CupidAD<ViewPointCreative>> combinedAdList = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<CupidAD<ViewPointCreative>>> entry : cupidAdMap.entrySet())
        {
            combinedAdList.addAll(entry.getValue());
        }

        Collections.sort(combinedAdList);

        return combinedAdList;
    }

    private void scheduleCountdown(long delayedMs)
    {
        if (scheduler != null)
        {
            scheduler.postDelayed(countdownTask, delayedMs);
        }
    }

    /**
     * Each run takes one from countdown and reschedules while the result is 0 or more. From 7 that
     * is 8 runs, so the panel hides about 8 seconds after it is shown.
     */
    private final Runnable countdownTask = new Runnable()
    {
        @Override
        public void run()
        {
            --countdown;
            if (countdown >= 0)
            {
                scheduleCountdown(1000);
            } else {
                // The panel hides only when the player's ad state is 0; otherwise the task stops
                // without rescheduling and the panel stays.
                if (player != null && player.getAdState() == 0)
                {
                    showPanel(false);
                }
            }
        }
    };

    public void showPanel(boolean b)
    {
        // A request to show with no ads is dropped before any state changes; a hide always goes
        // ahead.
        if (CheckUtils.isSizeLessThan((Collection) viewPointAds, 1) && b)
        {
            return;
        }
        if (b)
        {
            AdUiStateHelper.notifyState(player, 17, 101);
            panelShown = true;
        } else {
            // Reports 102 only when the list is hidden as well.
            if (!listShown) {
                AdUiStateHelper.notifyState(player, 17, 102);
            }
            panelShown = false;
        }
        updateCupidLayout();
        if (panelLayout != null)
        {
            // viewPointDisabled only keeps the views hidden; panelShown and the reported state
            // still follow b.
            panelLayout.setVisibility((b && !viewPointDisabled) ? View.VISIBLE : View.GONE);
            closeView.setVisibility((b && !viewPointDisabled) ? View.VISIBLE : View.GONE);
            // When b is false the check stops here, so hiding never touches viewPointAds. Showing
            // needs a first ad with a creative, and uses scheduler without a null check.
            if (!b || viewPointAds.get(0) == null
                    || viewPointAds.get(0).getCreativeObject() == null)
            {
                scheduler.remove(countdownTask);
                return;
            }

            // The countdown is restarted on every show, before the interval check below. That
            // check cancels it again when it hides the panel.
            countdown = 7;
            // First tick after one second.
            scheduleCountdown(1000);

            //判断广告展示间隔
            long curTime = System.currentTimeMillis();
            // hidePanel stores the close time under the first ad's id. If the panel is shown again
            // within the show interval, it is hidden again without refreshing its content.
            long lastShownTime = SharedPreferencesFactory.get(
                    context.getApplicationContext(),
                    String.valueOf(viewPointAds.get(0).getAdId()), 0L);
            if (lastShownTime != 0L &&
                    CupidAdUtils.isWithinShowInterval(curTime, lastShownTime))
            {
                // Recursing with false cancels the countdown just started and reports the hidden
                // state, so the panel's content is left as it was.
                showPanel(false);
                return;
            }

            // Only the first ad fills the panel; any further ads in the list appear only in the
            // list view.
            currentAd = viewPointAds.get(0);
            ViewPointCreative creativeObj = currentAd.getCreativeObject();

            // Loading is reported here only if neither success nor loading has gone out for this
            // creative, since updateAds may already have reported it.
            if (creativeObj != null
                    && !creativeObj.isStartReported() && !creativeObj.isLoadingReported())
            {
                CupidEventHelper.deliverCreativeEvent(currentAd.getAdId(),
                        CreativeEvent.CREATIVE_LOADING,
                        -1,
                        creativeObj.getPosterUrl(),
                        null);
                creativeObj.setLoadingReported(true);
            }

            ImageConfig.Builder configBuilder = new ImageConfig.Builder();
            configBuilder.setCornerRadius(10);
            // The poster is drawn with a 10px corner radius, and imageListener sends the success
            // and start events for currentAd when it loads.
            posterView.setImageURI(viewPointAds.get(0).getCreativeObject().getPosterUrl(),
                    imageListener, configBuilder.build());
            // The title goes through CheckUtils.truncate with a limit of 10, and a missing
            // creative shows an empty title.
            String title = creativeObj == null ? "" : creativeObj.getTitle();
            titleView.setText(CheckUtils.truncate(title, 10));
            // The price shows as "￥" plus the price, falling back to the original price, then to
            // empty text.
            if (creativeObj != null
                    && !CheckUtils.isEmptyString(creativeObj.getPrice()))
            {
                priceView.setText("￥" + creativeObj.getPrice());
            } else {
                if (creativeObj != null
                        && !CheckUtils.isEmptyString(creativeObj.getOriginalPrice()))
                {
                    priceView.setText("￥" + creativeObj.getOriginalPrice());
                }
                else
                {
                    priceView.setText("");
                }
            }
            if (creativeObj != null
                    && creativeObj.isShowAdTag())
            {
                adTextImage.setVisibility(View.VISIBLE);
            } else
            {
                adTextImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewPointTriggered(ViewPointType type)
    {
        if (player != null)
        {
            // getCurrentPosition is in milliseconds; integer division keeps whole seconds, so
            // 61999 becomes 61.
            currentPositionSec = player.getCurrentPosition() / 1000;
            showViewPoint(type);
        }
    }

    /**
     * updateAds runs first, so both the list and the panel show the ads picked for this type.
     */
    private void showViewPoint(ViewPointType type)
    {
        updateAds(type);
        // Every type except CURRENT_PANEL_VIEW_POINT opens the list, including the pause type that
        // lists all ads.
        if (type != ViewPointType.CURRENT_PANEL_VIEW_POINT)
        {
            if (adapter == null)
            {
                adapter = new ViewPointListAdapter(context, player);
            }
            // Opens the list only if it is hidden, so the state report and the region update are
            // not repeated while it stays open.
            if (listHolder.getVisibility() != View.VISIBLE)
            {
                setListVisible(true);
            }
            // The adapter is reset and given the current ads on every call, even when viewPointAds
            // is null.
            tipsList.setAdapter(adapter);
            adapter.setData(viewPointAds);
            adapter.notifyDataSetChanged();
            if (!CheckUtils.isCollectionEmpty(viewPointAds))
            {
                for (CupidAD<ViewPointCreative> ad : viewPointAds)
                {
                    ViewPointCreative creativeObj = ad.getCreativeObject();
                    if (creativeObj == null)
                    {
                        continue;
                    }

                    String posterURL = creativeObj.getPosterUrl();
                    // Showing the list counts as a successful display for every creative in it,
                    // guarded by the same start flag as imageListener.
                    if (!creativeObj.isStartReported())
                    {
                        AdEventReporter.onCreativeEventByUrl(ad.getAdId(), CreativeEvent.CREATIVE_SUCCESS, posterURL);
                        AdEventReporter.onAdEvent(ad.getAdId(), AdEvent.AD_EVENT_START);
                        creativeObj.setStartReported(true);
                    }
                }
            }

        } else
        {
            // Shows the panel only when at least one ad matched.
            if (!CheckUtils.isSizeLessThan((Collection) viewPointAds, 1))
            {
                showPanel(true);
            }
        }
    }

    /**
     * Closes the panel from the close button. The close time it saves under the first ad's id is
     * what showPanel checks against the show interval.
     */
    public void hidePanel()
    {
        // Does nothing unless the panel is visible, so repeated closes neither overwrite the saved
        // time nor report again.
        if (panelLayout != null && panelLayout.getVisibility() == View.VISIBLE)
        {
            panelLayout.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            panelShown = false;
            if (!listShown) {
                AdUiStateHelper.notifyState(player, 17, 102);
            }
            // Guards against a null list and a null first element, but expects the list to be
            // non-empty.
            if (viewPointAds != null && viewPointAds.get(0) != null)
            {
                CupidAD<ViewPointCreative> ad = viewPointAds.get(0);
                SharedPreferencesFactory.set(context.getApplicationContext(),
                        String.valueOf(ad.getAdId()), System.currentTimeMillis());
            }

            updateCupidLayout();
        }
    }

    /**
     * Only the two current-position types and the pause type change viewPointAds; any other type
     * keeps the ads already held and only re-runs the loading report.
     */
    private void updateAds(ViewPointType type)
    {
        if (type == ViewPointType.CURRENT_MULTIPLE_VIEW_POINT
                || type == ViewPointType.CURRENT_PANEL_VIEW_POINT)
        {
            // Reuses the held ads unless none are held or the second has moved outside
            // lastStartTime through lastStartTime + 2000. With lastStartTime 60, second 30 or
            // second 2061 looks them up again.
            if (viewPointAds == null
                    || viewPointAds.isEmpty())
            {
                viewPointAds = getAdsAt(currentPositionSec);
            } else if ((lastStartTime + 2000 < currentPositionSec)
                    || (currentPositionSec < lastStartTime))
            {
                viewPointAds = getAdsAt(currentPositionSec);
            }
            if (viewPointAds == null
                    || viewPointAds.isEmpty())
            {
                return;
            }

            // Remembers the first ad's start time so the next trigger can tell whether the same
            // ads still apply.
            lastStartTime = viewPointAds.get(0).getStartTime();
        }
        if (type == ViewPointType.PAUSE_MULTIPLE_VIEW_POINT)
        {
            // A pause trigger replaces the held ads with every ad, sorted, without checking the
            // time window.
            viewPointAds = getAllAds();
        }
        if (!CheckUtils.isCollectionEmpty(viewPointAds))
        {
            for (CupidAD<ViewPointCreative> ad : viewPointAds)
            {
                String posterURL = "";
                if (ad.getCreativeObject() != null)
                {
                    posterURL = ad.getCreativeObject().getPosterUrl();
                }

                // The flag is set before the event is sent, so each creative's loading event goes
                // out at most once, across this method and showPanel.
                if (ad.getCreativeObject() != null && !ad.getCreativeObject().isLoadingReported())
                {
                    ad.getCreativeObject().setLoadingReported(true);
                    AdEventReporter.onCreativeEventByUrl(ad.getAdId(), CreativeEvent.CREATIVE_LOADING, posterURL);
                }
            }
        }
    }
}
