/*
 * Post-processes the IM SDK's session list for the home message screen and drives two red dots.
 * Sessions of four pinned system accounts get a fixed nickname and icon saved to their account
 * record. Their default placeholder text is also replaced and saved. The list returned is the
 * SDK's own list, with its entities changed in place. updateMessageRedDot first schedules an
 * upgrade check; then, only for a logged-in user, it reads that list one second later and lights
 * the message red dot when any session has unread messages. All SDK access goes through the static
 * client that HrnIMSDKHelper sets up.
 */
package com.iqiyi.acg.rn.core.modules.imModule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.upgrade.AcgUpdateManager;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HrnHomeSessionHelper {

    private static final String DEFAULT_MESSAGE = "没有新消息～";

    static final long MESSAGE_REPLY_UID = 1066000067;        //回复我的
    static final long MESSAGE_PRAISE_UID = 1066000068;       //赞我的
    static final long MESSAGE_ASIST_UID = 1066000084;        //系统小助手
    static final long MESSAGE_FOLLOW_UID = 1066000089;        //关注我的

    /**
     * Same four ids that isTopMessage checks; permanentUidInitConfig turns them into the
     * read-state map given to the SDK config.
     */
    private static final long[] PERMANENT_UIDS = {MESSAGE_FOLLOW_UID, MESSAGE_REPLY_UID, MESSAGE_PRAISE_UID, MESSAGE_ASIST_UID};

    /**
     * Returns a new map with each of the four ids mapped to true.
     */
    public static Map<Long, Boolean> permanentUidInitConfig(){
        Map<Long, Boolean> permanentUidsMap = new HashMap<>(2);
        for (long uid : PERMANENT_UIDS) {
            permanentUidsMap.put(uid, true);
        }
        return permanentUidsMap;
    }

    /**
     * 获取IM 列表
     */
    public static List<CommonSessionEntity> getIMListData() {
        List<CommonSessionEntity> sessionEntityList = new ArrayList<>();
        // An absent client, an absent session service or an empty session list each yield a new
        // empty list rather than null.
        if (HrnIMSDKHelper.client == null || HrnIMSDKHelper.client.getSessionService() == null || CollectionUtils.isEmpty(HrnIMSDKHelper.client.getSessionService().getSessions())) {
            return sessionEntityList;
        }

        return updateIMListData(HrnIMSDKHelper.client.getSessionService().getSessions());
    }


    private static List<CommonSessionEntity> updateIMListData(List<CommonSessionEntity> commonSessionEntityList) {
        for (CommonSessionEntity entity : commonSessionEntityList) {
            // Only the four pinned sessions are touched; every other entity passes through
            // unchanged.
            if (isTopMessage(entity.getSessionId())) {
                updateAccount(entity.getSessionId());
                // The text is rewritten only while it still equals DEFAULT_MESSAGE, so a pinned
                // session with real content keeps it.
                if (TextUtils.equals(entity.getContent(), DEFAULT_MESSAGE)) {
                    updateSession(entity);
                }
            }
        }

        return commonSessionEntityList;
    }


    /**
     * 更新回话头像 和标题
     * @param sessionId 会话id
     */
    private static void updateAccount(long sessionId) {
        AccountEntity entity = HrnIMSDKHelper.client.getAccountService().getAccount(sessionId);
        // With no stored account for the id there is nothing to rename, so nothing is saved.
        if (entity == null) {
            return;
        }
        //置顶账号使用固定的标题和头像
        if (sessionId == HrnHomeSessionHelper.MESSAGE_REPLY_UID) {
            entity.setNickname("回复我的");
            entity.setIcon("https://img.example/passport/20190128/78/ec/passport_1066000067_154864113425204_130_130.png");
        } else if (sessionId == HrnHomeSessionHelper.MESSAGE_PRAISE_UID) {
            entity.setNickname("赞我的");
            entity.setIcon("https://img.example/passport/20190128/9c/22/passport_1066000068_154864120790895_130_130.png");
        } else if (sessionId == HrnHomeSessionHelper.MESSAGE_ASIST_UID) {
            entity.setNickname("系统小助手");
            entity.setIcon("https://img.example/passport/20190128/22/db/passport_1066000084_154864124822073_130_130.png");
        } else if (sessionId == HrnHomeSessionHelper.MESSAGE_FOLLOW_UID) {
            entity.setNickname("关注我的");
            entity.setIcon("https://img.example/passport/20190128/8c/74/passport_1066000089_154864158158063_130_130.png");
        }
        if (HrnIMSDKHelper.client.getAccountService() != null) {
            HrnIMSDKHelper.client.getAccountService().saveAccount(entity);
        }
    }


    /**
     * 是否是 置顶消息，就是 置顶账号的消息
     * @param sessionId 当前 会话 id
     */
    public static boolean isTopMessage(long sessionId) {
        return sessionId == MESSAGE_REPLY_UID
                || sessionId == MESSAGE_PRAISE_UID
                || sessionId == MESSAGE_ASIST_UID
                || sessionId == MESSAGE_FOLLOW_UID;
    }

    /**
     * 更新 默认文案
     */
    private static void updateSession(CommonSessionEntity commonSessionEntity) {
        //更新默认消息
        commonSessionEntity.setContent("没有收到新消息");
        // The content change above is made on the entity whether or not a session service exists
        // to persist it.
        if (HrnIMSDKHelper.client.getSessionService() != null) {
            HrnIMSDKHelper.client.getSessionService().saveSession(commonSessionEntity);
        }
    }



    /**
     * 刷新消息的红点状态
     */
    public static void updateMessageRedDot(Context context) {
        // The upgrade check runs for every caller, logged in or not; only the IM unread check
        // below needs a login.
        checkUpgrade4RedDot(context);
        //只有登录了才能去检测  IM 的红点消息
        if (!HrnComicUtils.isUserLogined(context)) {
            return;
        }
        //这里延时更新
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            List<CommonSessionEntity> sessionEntities = getIMListData();
            Boolean isDoingUpdate = false;
            for (CommonSessionEntity entity : sessionEntities) {
                // Stops at the first session with unread messages; an empty list leaves the dot
                // off.
                if (entity.getUnreadCount() > 0) {
                    isDoingUpdate = true;
                    break;
                }
            }
            RedDotManager.getInstance().updateStatus("MyMessageFragment", isDoingUpdate);
        }, 1000, TimeUnit.MILLISECONDS);
    }

    public static void checkUpgrade4RedDot(Context context) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            AcgUpdateManager.getInstance().checkUpdate(context, new Callback() {
                @Override
                public void invoke(Object... args) {
                    // With no arguments, neither red dot is touched.
                    if (args != null && args.length > 0) {
                        Object object = args[0];

                        // A non-empty string means an update exists, an empty string or null means
                        // none, and any other object counts as an update: "" gives false and "x"
                        // gives true.
                        boolean isUpdating = true;
                        if (object instanceof String) {
                            String s = (String) object;
                            isUpdating = !s.isEmpty();
                        } else if (object == null) {
                            isUpdating = false;
                        }

                        Log.i("HrnHomeSession", "checkUpgrade4RedDot  show = " + isUpdating);
                        // The same result drives both the mypointview and MySettingFragment red
                        // dots.
                        RedDotManager.getInstance().updateStatus("mypointview", isUpdating);
                        RedDotManager.getInstance().updateStatus("MySettingFragment", isUpdating);
                    }
                }
            });
        }, 1000, TimeUnit.MILLISECONDS);
    }
}
