/*
 * Drives the personal "mine" page. It fills the header (avatar, name, level and VIP icons, follow
 * and fan counts, seed animation) and a table of menu rows, and routes taps on them to other
 * screens or to login. refreshUserUi is the central pass: onViewCreated and the user-info listener
 * both call it. It starts asynchronous MarchManager requests to the task component, and their
 * callbacks later set the seed animation and the level icon. Slogans for the energy, task, coupon
 * and invite rows arrive through onMessageEvent, and RedDotManager callbacks toggle row badges by
 * index. In onViewCreated, initMenuItems and the DecimalFormat setup must run before
 * refreshUserUi, because it reads menuItems[3] and formats counts.
 */
package com.iqiyi.acg.biz.cartoon.main.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.biz.cartoon.utils.ComicRouter;
import com.iqiyi.acg.biz.cartoon.view.mine.CustomMineContainer;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.biz.cartoon.controller.MineController;
import com.iqiyi.acg.app.data.pingback.PingbackReporter;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.reddot.RedDotStatusListener;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.core.modules.imModule.HrnHomeSessionHelper;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.skin.SkinManager;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.utils.SkinDrawableUtils;
import com.iqiyi.acg.runtime.skin.view.SkinImageView;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.dataloader.provider.ComicRepository;

import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for every header view and menu row, as a red-dot listener for two
 * tags, and as the view for MinePresenter.
 */
public class MineFragment extends AcgBaseCompatMvpFragment<MinePresenter> implements RedDotStatusListener, MineView {
    private SkinImageView skinHeaderImage;
    /**
     * Rows indexed as built in initMenuItems: 0 message, 2 download, 3 FUN, 5 coupon, 6 invite, 10
     * setting. The code expects child 0 to be the icon, 1 the title, 2 the subtitle text and 3 the
     * red dot.
     */
    ViewGroup[] menuItems;
    /**
     * Parallel to menuItems by index; only read in initMenuItems.
     */
    String[] menuTitles;
    int[] menuIcons;

    MineAvatarView avatarView;
    View decorationBtn;
    LottieAnimationView decorationAnim;
    TextView nameText;
    ImageView levelIcon;
    ImageView vipLevelIcon;
    TextView loginText;
    CustomMineContainer mineContainer;
    ViewGroup headView;
    LottieAnimationView seedAnim;
    ViewGroup userNameLayout;
    ViewGroup followFunsLayout; // 关注和粉丝区域
    ViewGroup myFollowContainer;
    ViewGroup myFunContainer;
    View generalAuthView;
    View tipSeedView;
    private TextView energyText;
    private TextView taskText;
    /**
     * Mirrors onUserVisibilityChanged; onRedDotStatusChanged sends the message-badge pingback only
     * while this is true.
     */
    private boolean visible;
    /**
     * Set up in onViewCreated with at most one fraction digit, no grouping and FLOOR rounding;
     * formatCount is its only user.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Time of the last mine-info fetch that actually ran, the throttle state for reportPageShow.
     */
    private volatile long lastClickTime = 0L;

    private boolean userInfoPending;

    /**
     * Armed when the FUN row is tapped by a non-FUN user and consumed by the next successful
     * user-info callback.
     */
    private boolean pendingFunVipHint = false;

    /**
     * Remembers each row's badge by menu index, so initMenuItems can restore badge visibility when
     * the view is rebuilt.
     */
    boolean[] redDotStates = new boolean[] {
            false, false, false, false, false, false, false, false, false, false, false, false, false
    };

    /**
     * Lottie asset per seed level 0 to 4; setSeedLevel uses entry 0 for any level outside that
     * range.
     */
    private Map<Integer, String> levelAnimFiles = new HashMap<Integer, String>() {{
        put(0, "lv0.json");
        put(1, "lv1_a.json");
        put(2, "lv2_a.json");
        put(3, "lv3_a.json");
        put(4, "lv4_a.json");
    }};

    /**
     * The identifier is appended to this prefix, so the "seed tip seen" flag is stored per
     * identifier.
     */
    private String seedHintKeyPrefix = "SEED_HINT_MINE_";

    /**
     * When logged in, the slogan passed in is thrown away and replaced by the user's coin count
     * plus a suffix. For example, getFuli 250 gives "250能量币". When logged out, the slogan is shown
     * as given.
     */
    private void setEnergyText(String text) {
        if (UserInfoHelper.isLogin()) {
            int energy = UserInfoHelper.getFuli();
            // Example: 12000 is above the threshold, so the text becomes "9999+" before the suffix
            // is added.
            if (energy > 10000)
                text = "9999+";
            else
                text = energy + "";
            text += "能量币";
        }
        energyText.setText(text);
    }

    private void setInviteText(String text) {
        // Child 2 of a row is its subtitle text; row 6 is the invite row.
        TextView inviteTv = (TextView)(menuItems[6].getChildAt(2)); // 邀请好友
        inviteTv.setText(text);
    }

    private void setCouponText(String text) {
        TextView couponTv = (TextView)(menuItems[5].getChildAt(2)); // 卡券兑换
        couponTv.setText(text);
    }

    private void setTaskText(String text) {
        taskText.setText(text);
    }

    private void updateSeedHint() {
        // The flag is written true only by the seed animation's click handler, so the tip stays
        // visible until the user taps the seed once.
        if (SettingsStore.getInstance(getActivity()).getBoolean(seedHintKeyPrefix + AppInfo.getIdentifier(), false)) {
            tipSeedView.setVisibility(View.GONE);
        } else {
            tipSeedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second step of the seed check, run only from checkSeedAdopt after at least one seed code
     * exists. It asks the task component for seed info and maps the answer to a level for
     * setSeedLevel.
     */
    private void requestSeedInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_SEED_INFO");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                // Any missing, failed or wrong-type response is dropped silently, leaving the
                // current animation in place.
                if (marchResponse == null || marchResponse.getResult() == null
                        || marchResponse.getResult().getType() != MarchResult.ResultType.SUCCESS
                        || marchResponse.getResult().getResult() == null
                        || !(marchResponse.getResult().getResult() instanceof SeedInfo)) {
                    return;
                }
                SeedInfo seedInfo = (SeedInfo) marchResponse.getResult().getResult();
                if (seedInfo.getData() != null) {
                    // Missing seed details or level info is treated as "no seed adopted" and shows
                    // the level 0 animation.
                    if (seedInfo.getData().getSeedInfo() == null || seedInfo.getData().getLevelInfo() == null) {
                        AcgLog.error("MineFragment", "User does not adopt seed");
                        setSeedLevel(0);
                        return;
                    }
                    if (seedInfo.getData() != null && seedInfo.getData().getSeedInfo() != null) {
                        int level = seedInfo.getData().getSeedInfo().getLevel();
                        AcgLog.trace("MineFragment", "User adopt seed, lavel is: " + level);
                        setSeedLevel(level);
                    }
                }
            }
        });
    }

    /**
     * Sent each time this page sends the user to login, through the avatar, name, menu rows or
     * decoration button.
     */
    private void reportLoginClick() {
        PingbackReporter.sendPingback("click", "", "", "",
                "tologin", null, null, "my");
    }

    // 500ms 内只请求一次
    private void reportPageShow() {
        long curTime = System.currentTimeMillis();
        // Example: calls at t=1000 and t=1300 ms; the second is skipped because 300 is not above
        // 500. lastClickTime advances only when a fetch really runs.
        if (curTime - lastClickTime > 500L) {
            MineController.getInstance().fetchMineInfo();
            lastClickTime = curTime;
        }
    }

    /**
     * Fetches the user's task list and uses the score-info level to show the level icon. A
     * response without score info leaves the icon as it was.
     */
    private void requestUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(getActivity());
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse == null || marchResponse.getResult() == null
                        || marchResponse.getResult().getResult() == null
                        || !(marchResponse.getResult().getResult() instanceof UserPointTask)) {
                    return;
                }
                UserPointTask taskList = (UserPointTask) marchResponse.getResult().getResult();
                if (taskList == null || taskList.getData() == null || taskList.getData().getScore_info() == null) {
                    return;
                }
                // The icon is made visible first; setLevelIcon may hide it again if the level is
                // out of range.
                if (levelIcon != null) {
                    levelIcon.setVisibility(View.VISIBLE);
                    setLevelIcon(taskList.getData().getScore_info().getLevel());
                }
            }
        });
    }

    /**
     * First step of the seed check. Logged-out users get level 0 at once without a request.
     * Otherwise an empty seed-code list means level 0, and a non-empty one chains into
     * requestSeedInfo for the real level.
     */
    private void checkSeedAdopt() {
        if (!UserInfoHelper.isLogin()) {
            setSeedLevel(0);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_CHECK_SEED_ADOPT");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(AppState.context);
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse marchResponse) {
                if (marchResponse == null) {
                    return;
                }
                MarchResult marchResult = marchResponse.getResult();
                if (marchResult == null) {
                    return;
                }
                Object dataObj = marchResult.getResult();
                // Non-success results and missing data are ignored, so the animation keeps
                // whatever level it last showed.
                if (marchResult.getType() == MarchResult.ResultType.SUCCESS) {
                    if (dataObj == null || !(dataObj instanceof SeedStatusBean)) {
                        return;
                    }
                    SeedStatusBean seedStatus = (SeedStatusBean) dataObj;
                    if (seedStatus.getData() == null || seedStatus.getData().getSeedCodeList() == null) {
                        return;
                    }
                    if (seedStatus.getData().getSeedCodeList().size() == 0) {
                        setSeedLevel(0);
                    } else {
                        requestSeedInfo();
                    }
                }
            }
        });
    }

    /**
     * Shortens counts with ten-thousand (万) and hundred-million (亿) units. Traces: 9999 gives
     * "9999"; 12345 gives 1.2345, floored to "1.2万"; 19999 gives "1.9万", not "2万", because of
     * FLOOR; 150000000 gives "1.5亿".
     */
    private String formatCount(long count) {
        String numStr, unitStr = null;
        if (count < 10000L) {
            numStr = String.valueOf(count);
        } else if (count < 100000000L) {
            numStr = decimalFormat.format(count / 10000d);
            unitStr = "万";
        } else {
            numStr = decimalFormat.format(count / 100000000d);
            unitStr = "亿";
        }
        // Removes a trailing ".0" if the format produced one, leaving the integer part.
        if (numStr.endsWith(".0")) {
            numStr = numStr.substring(0, numStr.indexOf("."));
        }
        return unitStr == null ? numStr : numStr + unitStr;
    }

    /**
     * Rebuilds the header from UserInfoHelper's current state. Logged in, it requests the level,
     * sets the name, avatar, frame, auth badge, counts and talent badge. Logged out, it resets all
     * of those and clears two red-dot tags. Both paths then set the VIP icon and the FUN row's
     * expiry text, and finish with the throttled info fetch and the seed check.
     */
    private void refreshUserUi() {
        boolean isLogin = UserInfoHelper.isLogin();
        UserInfoHelper.getUserId();
        if (isLogin) { // 已登录
            requestUserTaskList();
            loginText.setVisibility(View.GONE);
            avatarView.setVipIcon(UserInfoHelper.isFun(), true);
            avatarView.setIconFrame(UserInfoHelper.getIconFrameUrl());

            followFunsLayout.setVisibility(View.VISIBLE);

            String name = UserInfoHelper.getUserName();
            String icon = UserInfoHelper.getUserIcon();
            String iconTag = "";
            // The avatar tag holds the last loaded icon, so the image is reloaded only when the
            // tag is empty or differs from the current URL. Logout resets the tag to "".
            if(avatarView.getTag() != null) {
                iconTag = avatarView.getTag().toString();
            }

            // With an empty icon or name, the name is shown as it is, without the width-based
            // truncation below.
            if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(name)) {
                nameText.setText(UserInfoHelper.getUserName());
                if (TextUtils.isEmpty(iconTag) || !TextUtils.equals(iconTag, icon)) {
                    avatarView.setImageURI(icon);
                }
            } else {
                boolean isForFun = (UserInfoHelper.getMonthlyMemberState() == 1);
                boolean isGeneralAuth = UserInfoHelper.isGeneralAuth();
                // Example: a 375 dp screen for a non-member without auth gives (375-157)/18 = 12.
                // A 15-character name then becomes its first 11 characters plus "...".
                int nameLengthMax = calculateColumnCount(isForFun, isGeneralAuth);
                // When the computed limit is zero or negative, only the first character is kept,
                // followed by "...".
                if(nameLengthMax <= 0) {
                    name = name.substring(0, 1) + "...";
                } else if (name != null && name.length() > nameLengthMax) {
                    name = name.substring(0, nameLengthMax-1) + "" + "...";
                }
                nameText.setText(name);

                if (TextUtils.isEmpty(iconTag) || !TextUtils.equals(iconTag, icon)) {
                    avatarView.setImageURI(icon);
                }
            }

            if (UserInfoHelper.isGeneralAuth()) {
                generalAuthView.setVisibility(View.VISIBLE);
            } else {
                generalAuthView.setVisibility(View.GONE);
            }

            userNameLayout.setVisibility(View.VISIBLE);

            // Child 1 of each count container is the number text; formatCount turns 12345 into
            // "1.2万".
            if (myFollowContainer != null) {
                long followCount = UserInfoHelper.getFollowCount();
                ((TextView)myFollowContainer.getChildAt(1)).setText(formatCount(followCount));

                long funCount = UserInfoHelper.getFansCount();
                ((TextView) myFunContainer.getChildAt(1)).setText(formatCount(funCount));

                int userType = UserInfoHelper.getUserComicType();
                // The bit with value 2 in the user's comic type controls the talent badge on the
                // avatar.
                boolean isTalent = (userType & 2) != 0;
                avatarView.setTalentIcon(isTalent);
            }
        } else { // 未登录
            // Clears every user-specific view so no data from a previous account stays on screen
            // after logout.
            followFunsLayout.setVisibility(View.GONE);

            userNameLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            avatarView.setImageURI("");
            avatarView.setTag("");
            levelIcon.setVisibility(View.GONE);
            avatarView.setVipIcon(false, false);
            avatarView.setIconFrame("");
            avatarView.setTalentIcon(false);
            generalAuthView.setVisibility(View.GONE);

            // Clears the follow-feed and message red-dot tags when logged out.
            RedDotManager.getInstance().updateStatus("MyFollowFeeds", false);
            RedDotManager.getInstance().updateStatus("MyMessageFragment", false);
        }

        userNameLayout.requestLayout();
        // This runs after the login branch and calls setVipIcon again. The monthly member state,
        // not isFun, therefore sets the final VIP badge. Menu row 3 shows either the "开通" prompt
        // or the expiry text.
        if (UserInfoHelper.getMonthlyMemberState() == 0) {
            vipLevelIcon.setVisibility(View.GONE);
            avatarView.setVipIcon(false, UserInfoHelper.isLogin());
            updateVipExpire(menuItems[3], false, 0);
        } else {
            vipLevelIcon.setVisibility(View.VISIBLE);
            avatarView.setVipIcon(true, UserInfoHelper.isLogin());
            updateVipExpire(menuItems[3], true, UserInfoHelper.getMonthlyMemberEndTime());
        }

        // Runs on every refresh, but reportPageShow throttles the mine-info fetch to one per 500
        // ms.
        reportPageShow();
        checkSeedAdopt();
    }

    /**
     * Cancels any running seed animation before loading the new file, so two levels never play
     * over each other. It then re-checks the tip, because the flag may have changed.
     */
    private void setSeedLevel(int lavel) {
        if (lavel < 0 || lavel > 4) {
            seedAnim.cancelAnimation();
            LottieLoader.playLottie(getContext(), seedAnim, levelAnimFiles.get(0));
        } else {
            seedAnim.cancelAnimation();
            LottieLoader.playLottie(getContext(), seedAnim, levelAnimFiles.get(lavel));
        }
        updateSeedHint();
    }

    /*
     * 用户等级图标
     */
    private void setLevelIcon(int level) {
        // Only levels 0 to 15 are shown; ImageView.setImageLevel selects the image for that level
        // from the drawable. Any other value hides the icon.
        if (level < 0 || level > 15) {
            levelIcon.setVisibility(View.GONE);
            return;
        }
        levelIcon.setVisibility(View.VISIBLE);
        levelIcon.setImageLevel(level);
    }

    /**
     * Registered under the class's simple name in onViewCreated and removed under the same name in
     * onDestroy.
     */
    private UserInfoCallback userInfoListener = new UserInfoErrorCallback() {
        @Override
        public void onResult(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            AcgLog.info("MineFragment=> onUserInfoChanged", "isChanged: " + isChanged
                    + ", oldUserInfo: " + oldUserInfo
                    + ", newUserInfo: " + newUserInfo);
            // A null activity means the fragment is detached, so no view work is attempted.
            if (getActivity() == null) {
                return;
            }

            refreshUserUi();
            // If the user went to the FUN page while not a member and has since become one, the
            // repository cache is cleared on the IO scheduler, off the calling thread. The pending
            // flag is reset whether or not the status changed.
            if (pendingFunVipHint) {
                if (!oldUserInfo.isFun && newUserInfo.isFun) {
                    // 由非fun会员变为fun会员
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            ComicRepository.clearCache();
                        }
                    });
                }
                pendingFunVipHint = false;
            }
            userInfoPending = false;
        }

        @Override
        public void onError(Throwable throwable) {
            AcgLog.info("MineFragment", "throwable=" + throwable);
            throwable.printStackTrace();
            if (getActivity() == null) {
                return;
            }

            refreshUserUi();
        }
    };

    /**
     * Sets the whole download row (index 2) to GONE. It is called from initMenuItems and again on
     * each resume.
     */
    public void hideDownloadBadge() {
        menuItems[2].setVisibility(View.GONE);
    }

    @Override
    public void onLazyLoad() {
        if (mineContainer == null) {
            return;
        }
        mineContainer.post(new Runnable() {
            @Override
            public void run() {
                mineContainer.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        visible = isVisibleToUser;
        // Becoming visible asks for fresh user info, restyles the status bar and resumes the seed
        // animation. Hiding only pauses the animation, if it is running.
        if (isVisibleToUser) {
            UserInfoHelper.refreshUserInfo(null);
            ScreenUtils.setStatusBarColor2(getActivity(), SkinDrawableUtils.getStatusBarStyle(0), true, 0);

            if (seedAnim != null) {
                seedAnim.playAnimation();
            }
        } else {
            if (seedAnim != null && seedAnim.isAnimating()) {
                seedAnim.pauseAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_decoration_btn:
                if (UserInfoHelper.isLogin()) {
                    ActivityLauncher.launch(getActivity(), "TARGET_RN_MINE_HEAD_DIY", null);
                } else {
                    UserInfoHelper.login(getActivity());
                    reportLoginClick();
                }
                break;
            case R.id.loginTv:
                UserInfoHelper.login(getActivity());
                reportLoginClick();
                break;
            case R.id.avatar_view:
            case R.id.rl_user_name:
                if (UserInfoHelper.isLogin()) {
                    Bundle data = new Bundle();
                    data.putString("user_id", UserInfoHelper.getUserId());
                    ActivityLauncher.launch(getContext(), "personal_center", data);
                } else {
                    UserInfoHelper.login(getActivity());
                    reportLoginClick();
                }
                break;

            case R.id.ll_general_auth:
                ComicRouter.startNewUserFreeView(getActivity());
                break;

            default:
                switch (v.getId()) {
                    case R.id.fg_mine_my_follow_container:
                        if (UserInfoHelper.isLogin()) {
                            openFollowList(getContext(), UserInfoHelper.getUserId(), false);
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    case R.id.fg_mine_my_fun_container:
                        if (UserInfoHelper.isLogin()) {
                            openFollowList(getContext(), UserInfoHelper.getUserId(), true);
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    // Opening the FUN page stores the VIP-hint flag. For non-members it also arms
                    // pendingFunVipHint, so a later switch to member clears the repository cache
                    // in the user-info listener.
                    case R.id.fg_mine_fun_container:
                        ActivityLauncher.launch(getActivity(), "my_fun", null);
                        SettingsStore.getInstance(AppState.context).putBoolean("KEY_TO_VIP_HINT", true);

                        if (!UserInfoHelper.isFun()) {
                            pendingFunVipHint = true;
                        }
                        break;
                    case R.id.fg_mine_history_container:
                        ActivityLauncher.launch(getContext(), "mine_history", null);
                        break;

                    // Tapping the download row does nothing.
                    case R.id.fg_mine_download_container:
                        break;
                    case R.id.fg_mine_message_container:
                        if (UserInfoHelper.isLogin()) {
                            // The message-click pingback is sent before the messages page is
                            // opened.
                            PingbackReporter.sendPingback(
                                    "",
                                    "",
                                    "",
                                    "",
                                    "newspointclick",
                                    "",
                                    "",
                                    ""
                            );

                            ActivityLauncher.launch(getActivity(), "TARGET_RN_MINE_MESSAGE", null);
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    case R.id.fg_mine_invitation_container:
                        if (UserInfoHelper.isLogin()) {
                            ActivityLauncher.launch(getActivity(), "TARGET_RN_MINE_INVITE", null);
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    case R.id.fg_mine_contribution_container:
                        ComicRouter.startMineContribution(getActivity());
                        break;
                    case R.id.fg_mine_account_container:
                        if (UserInfoHelper.isLogin()) {
                            ComicRnBaseActivity.triggerGoRNPage(getActivity(), "Account", "我的账户");
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    case R.id.fg_mine_coupon_redeem_container:
                        // Opens the coupon redeem web page with a title, for logged-in users only.
                        if (UserInfoHelper.isLogin()) {
                            WebViewActivity.startWithTitle(getActivity(), "卡券兑换",
                                    "https://m.comic.example/comic/fun/coupon_exchange");
                        } else {
                            UserInfoHelper.login(getActivity());
                            reportLoginClick();
                        }
                        break;
                    case R.id.fg_mine_energy_station_container:
                        ComicRnBaseActivity.triggerGoRNPage(getActivity(), "CouponDetail", "能量站");
                        break;
                    case R.id.fg_mine_tasks_container:
                        ActivityLauncher.launch(getActivity(), "task_center", null);
                        break;
                    case R.id.fg_mine_identification_container:
                        ActivityLauncher.launch(getActivity(), "TARGET_RN_MINE_AUTH", null);
                        break;
                    case R.id.fg_mine_feedback_container:
                        ComicRnBaseActivity.triggerGoRNPage(getActivity(), "HelpPage", "帮助与反馈");
                        break;

                    case R.id.fg_mine_setting_container:
                        ComicRnBaseActivity.triggerGoRNPage(getActivity(), "SettingPage", "设置");
                        break;
                    default:
                        break;
                }

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        UserInfoHelper.unregisterUserInfoListener(MineFragment.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        SkinManager.getInstance().unregisterView("MineFragment");
        RedDotManager.getInstance().unregisterListener("MyMessageFragment");
        RedDotManager.getInstance().unregisterListener("MySettingFragment");
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (decorationAnim != null && decorationAnim.isAnimating()) {
                decorationAnim.cancelAnimation();
            }
        } else {
            if (decorationAnim != null && !decorationAnim.isAnimating()) {
                decorationAnim.playAnimation();
            }
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        switch (message.what) {
            case 0:
                MineInfoData mineInfoData = (MineInfoData) message.obj;
                if (mineInfoData != null) {
                    if (mineInfoData.getData() == null) {
                        AcgLog.debug("onMineInfoRecived no data");
                        break;
                    }

                    String hotSalePrefix = mineInfoData.getData().getEnergyStationSlogan();
                    String taskPrefix = mineInfoData.getData().getTaskCenterSlogan();
                    String couponPrefix = mineInfoData.getData().getRedeemCouponSlogan();
                    String invitePrefix = mineInfoData.getData().getInviteFriend();

                    if (TextUtils.isEmpty(hotSalePrefix)) {
                        hotSalePrefix = getString(R.string.default_title_energy_station);
                    }

                    if (TextUtils.isEmpty(taskPrefix)) {
                        taskPrefix = getString(R.string.default_title_task_center);
                    }

                    if (TextUtils.isEmpty(couponPrefix)) {
                        couponPrefix = getString(R.string.default_title_coupon_redeem);
                    }

                    if (TextUtils.isEmpty(invitePrefix)) {
                        invitePrefix = getString(R.string.default_title_invite);
                    }

                    setEnergyText(hotSalePrefix);
                    setTaskText(taskPrefix);
                    setCouponText(couponPrefix);
                    setInviteText(invitePrefix);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRedDotStatusChanged(String tagName, boolean hasRedDot) {
        if (TextUtils.equals("MyMessageFragment", tagName)) {
            setRedDot(0, hasRedDot);
            if (hasRedDot && visible) {
                PingbackReporter.sendPingback(
                        "",
                        "",
                        "",
                        "",
                        "newspointview",
                        "",
                        "",
                        ""
                );
            }

        } else if (TextUtils.equals("MySettingFragment", tagName)) {
            setRedDot(10, hasRedDot);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideDownloadBadge();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        decorationBtn = view.findViewById(R.id.mine_decoration_btn);
        decorationBtn.setOnClickListener(this);
        decorationAnim = view.findViewById(R.id.mine_decoration_anim);
        LottieLoader.playLottie(getContext(), decorationAnim, "mine_diy_magic_anim.json");

        loginText = (TextView) view.findViewById(R.id.loginTv);
        loginText.setOnClickListener(this);

        avatarView = (MineAvatarView) view.findViewById(R.id.avatar_view);
        avatarView.setOnClickListener(this);

        userNameLayout = view.findViewById(R.id.rl_user_name);
        userNameLayout.setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.nameTv);
        levelIcon = (ImageView) view.findViewById(R.id.iv_lv_mine);
        vipLevelIcon = (ImageView) view.findViewById(R.id.iv_lv_mine_vip);

        generalAuthView = view.findViewById(R.id.ll_general_auth);
        generalAuthView.setOnClickListener(this);

        followFunsLayout = view.findViewById(R.id.fg_mine_follow_funs);

        myFollowContainer = view.findViewById(R.id.fg_mine_my_follow_container);
        myFollowContainer.setOnClickListener(this);
        myFunContainer = view.findViewById(R.id.fg_mine_my_fun_container);
        myFunContainer.setOnClickListener(this);

        tipSeedView = view.findViewById(R.id.tip_seed);

        skinHeaderImage = view.findViewById(R.id.im_skin_mine_header);

        // Must run before refreshUserUi, which reads menuItems[3]; energyText and taskText are
        // also bound here.
        initMenuItems((ViewGroup)view);

        ((TextView)view.findViewById(R.id.fg_mine_tv_version)).setText(getResources().getString(R.string.app_name) + "V" + AppInfo.getVersionName());
        headView = view.findViewById(R.id.head_view);
        seedAnim = view.findViewById(R.id.dabai_view);
        seedAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip flag is saved before the login check, so the tip disappears even if the
                // user then cancels login.
                SettingsStore.getInstance(MineFragment.this.getActivity()).putBoolean(seedHintKeyPrefix + AppInfo.getIdentifier(), true);
                updateSeedHint();
                if (!UserInfoHelper.isLogin()) {
                    // For logged-out users the seed home opens only if login succeeds; a failed or
                    // cancelled login leaves the page as it is.
                    UserInfoHelper.loginWithCallback(getContext(), null,
                            new UserInfoHelper.LoginCallback() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        ActivityLauncher.launch(getActivity(), "seed_home", null);
                                    }
                                }
                            });
                    return;
                }
                ActivityLauncher.launch(getActivity(), "seed_home", null);
            }
        });

        mineContainer = view.findViewById(R.id.mine_container);
        mineContainer.setHeadView(headView);
        // The container's listener asks for fresh user info; the header is then redrawn through
        // userInfoListener.
        mineContainer.setListener(() -> {
            UserInfoHelper.refreshUserInfo(null);
        });

        RedDotManager.getInstance().registerListener("MyMessageFragment", this);
        RedDotManager.getInstance().registerListener("MySettingFragment", this);
        // Must be set before refreshUserUi formats the counts. A grouping size of 0 keeps
        // separators out, so 99999999 renders as "9999.9万".
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        refreshUserUi();

        HrnHomeSessionHelper.checkUpgrade4RedDot(getContext());
        SkinManager.getInstance().applySkinCallback("MineFragment", (SkinApplier) skinHeaderImage);
        UserInfoHelper.registerUserInfoListener(MineFragment.class.getSimpleName(), userInfoListener);
    }

    /**
     * Writes the FUN row's subtitle (child 2): the expiry text for members, a colored "开通" prompt
     * otherwise.
     */
    private void updateVipExpire(ViewGroup item, boolean isVip, long vipEndTime) {
        if (isVip) {
            SpannableString ss = buildVipExpireText(vipEndTime);
            TextView text = (TextView)item.getChildAt(2);
            text.setText(ss);
        } else {
            String str = "开通";
            SpannableString ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dot_selected_banner_home)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView text = (TextView)item.getChildAt(2);
            text.setText(ss);
        }
    }

    private SpannableString buildVipExpireText(long endTime) {
        SpannableString ss;
        // Milliseconds left are divided down to whole days using integer division, so partial days
        // are dropped. Example: 3.5 days ahead is 302400000 ms, giving 3 and the text "还有3天到期".
        int gap = (int)Math.floor((endTime - new Date().getTime()) / 24 / 60 / 60 / 1000);
        // Less than one full day left, or an end time already passed, both show the "expires
        // today" text.
        if (gap <= 0) {
            String str = "会员将在今天到期";
            ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.item_list_text_color)), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (gap <= 7) {
            String str = "还有" + String.valueOf(gap) + "天到期";
            ss = new SpannableString(str);
            // Characters 2 to 3 hold the day count; gap is between 1 and 7 here, so it is always
            // one digit and this span colors exactly that digit.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fun_vip_end_day_color)), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // More than 7 days out, the full end date is shown instead of a count.
            Date date = new Date(endTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            String str = format.format(date);
            ss = new SpannableString(str + "到期");
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.item_list_text_color)), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    @Override
    public MinePresenter getPresenter() {
        // Builds a new presenter on each call, using the current context and page source.
        return new MinePresenter(getContext(), getRPageSource());
    }

    /**
     * Returns the maximum name length for refreshUserUi. It is the screen width in dp minus 180
     * (member) or 157 (non-member), minus 87 more when authenticated, divided by 18. Example: 360
     * dp, member, authenticated gives (360-267)/18 = 5.
     */
    private int calculateColumnCount(boolean isForever, boolean isAuth) {
        int width = ScreenUtils2.px2dp(getContext(), ScreenUtils.getScreenWidth());
        int otherWidth = 0;
        if(isForever) {
            otherWidth += 180;
        } else {
            otherWidth += 157;
        }
        if(isAuth) {
            otherWidth += 87;
        }
        int count = (width-otherWidth)/18;
        return count;
    }

    /**
     * 设置菜单项红点状态
     */
    private void setRedDot(int index, boolean hasRedDot) {
        // The state is stored as well as applied, so initMenuItems can restore the badge after the
        // view is rebuilt.
        redDotStates[index] = hasRedDot;
        ViewGroup item = menuItems[index];
        item.getChildAt(3).setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the row table from layout ids, with titles and icons matched to it by index. Each
     * row's icon, title and remembered badge are set, and this fragment becomes its click
     * listener. The energy and task rows sit outside the table and are bound separately.
     */
    private void initMenuItems(ViewGroup v) {
        menuItems = new ViewGroup[] {
                (ViewGroup)v.findViewById(R.id.fg_mine_message_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_history_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_download_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_fun_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_account_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_coupon_redeem_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_invitation_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_contribution_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_identification_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_feedback_container),
                (ViewGroup)v.findViewById(R.id.fg_mine_setting_container)
        };
        menuTitles = new String[] {
                "我的消息",
                "历史记录",
                "我的下载",
                "FUN会员",
                "我的账户",
                "兑换卡券",
                "邀请好友",
                "我要投稿",
                "我要认证",
                "帮助与反馈",
                "设置"
        };
        menuIcons = new int[] {
                R.drawable.mine_home_icon_message,
                R.drawable.mine_home_icon_history,
                R.drawable.icon_mine_download,
                R.drawable.mine_home_icon_member,
                R.drawable.mine_home_icon_account,
                R.drawable.mine_home_icon_coupon,
                R.drawable.mine_home_icon_invitefriends,
                R.drawable.mine_home_icon_submission,
                R.drawable.mine_home_icon_authentication,
                R.drawable.mine_home_icon_setting,
                R.drawable.mine_home_icon_settings
        };

        for (int i = 0; i < menuItems.length; i++) {
            ViewGroup item = menuItems[i];
            ((ImageView)item.getChildAt(0)).setImageResource(menuIcons[i]);
            ((TextView)item.getChildAt(1)).setText(menuTitles[i]);
            // Reapplies the last badge state from redDotStates, since these views are freshly
            // inflated.
            item.getChildAt(3).setVisibility(redDotStates[i] ? View.VISIBLE : View.GONE);
            item.setOnClickListener(this);
        }

        ViewGroup yWalletContainer = (ViewGroup)v.findViewById(R.id.fg_mine_energy_station_container); // 能量站
        energyText = (TextView)yWalletContainer.findViewById(R.id.energy_text_tv);
        yWalletContainer.setOnClickListener(this);

        ViewGroup tasksContainer = (ViewGroup)v.findViewById(R.id.fg_mine_tasks_container); // 任务中心
        taskText = (TextView)tasksContainer.findViewById(R.id.task_text_tv);
        tasksContainer.setOnClickListener(this);
        // Hides the download row right after the loop, which had just configured it.
        hideDownloadBadge();

    }

    /**
     * Opens the follow list through the community component. true gives the "followed" action,
     * used for the fan list; false gives "following". It calls execute rather than enqueue and
     * attaches no result listener.
     */
    public static void openFollowList(Context context, String userId, boolean isFollower) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        if (isFollower) {
            bundle.putString("action", "personal_follwed");
        } else {
            bundle.putString("action", "personal_follwing");
        }

        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
        builder.setContext(context);
        builder.putAll(bundle);
        builder.build().execute();
    }
}
