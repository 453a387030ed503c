package com.iqiyi.acg.rn.core.modules.imModule;

import im.db.dao.DaoHolder;
import im.session.core.api.SessionService;
import im.listener.ResultCallback;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.core.Bean.SessionListInfo;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.x_imsdk.core.entity.AccountEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonMessageEntity;
import com.iqiyi.x_imsdk.core.entity.common.CommonSessionEntity;
import com.iqiyi.x_imsdk.core.entity.model.CustomModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * React Native module exposed to JS as "HRNIm". Holds the last built session list; every list
 * request rebuilds it from the IM SDK and re-sorts it.
 */
public class ImModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;
    private List<CommonSessionEntity> sessionList;
    /**
     * Set when an account lookup started during a list request comes back non-null. It is reset at
     * the start of each list request and returned as the third callback value, so JS can ask
     * again.
     */
    private Boolean mIsNeedUpdateSessionList = false;
    static final long MESSAGE_ASIST_UID = 1066000084L;
    static final long MESSAGE_FOLLOW_UID = 1066000089L;
    static final long MESSAGE_PRAISE_UID = 1066000068L;
    static final long MESSAGE_REPLY_UID = 1066000067L;
    public static final int DELETE = 1;
    public static final int COMMUNITY = 1;

    public ImModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        sessionList = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "HRNIm";
    }

    /**
     * The request runs on a background job; the result arrives later than the callback of the list
     * request that triggered it. Errors are ignored, so the flag stays false.
     */
    private void checkAndUpdateAccount(Context applicationContext, final long uid) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                HrnIMSDKHelper.client.getAccountService().loadAccount(applicationContext, uid, new ResultCallback<AccountEntity>() {
                    @Override
                    public void onResult(Context context, AccountEntity accountEntity) {
                        if (accountEntity != null) {
                            mIsNeedUpdateSessionList = true;
                        }
                    }

                    @Override
                    public void onError(Context context, String s) {

                    }
                });
            }
        });

    }

    // System notice sessions come first in a fixed order, followed by the other sessions in their natural order.
    private void sortSessionList() {

        List<CommonSessionEntity> sortedList = new ArrayList<CommonSessionEntity>();
        // The capacity only presizes the list; up to four notice sessions can still be added.
        List<CommonSessionEntity> notionSortList = new ArrayList<CommonSessionEntity>(2);
        List<CommonSessionEntity> commonSortList = new ArrayList<CommonSessionEntity>();
        Iterator<CommonSessionEntity> iterator = sessionList.iterator();
        while (iterator.hasNext()) {
            CommonSessionEntity sessionEntity = iterator.next();
            if (sessionEntity.getSessionId() == MESSAGE_REPLY_UID) {
                notionSortList.add(sessionEntity);
            } else if (sessionEntity.getSessionId() == MESSAGE_PRAISE_UID) {
                notionSortList.add(sessionEntity);
            } else if (sessionEntity.getSessionId() == MESSAGE_ASIST_UID) {
                notionSortList.add(sessionEntity);
            } else if (sessionEntity.getSessionId() == MESSAGE_FOLLOW_UID) {
                notionSortList.add(sessionEntity);
            } else {
                commonSortList.add(sessionEntity);
            }
        }
        // Rank of each notice session: follow, then reply, then praise, then assist. The
        // comparator uses the index in this list as the sort key.
        final List<Long> sortNotion = new ArrayList<Long>(4);
        sortNotion.add(MESSAGE_FOLLOW_UID);
        sortNotion.add(MESSAGE_REPLY_UID);
        sortNotion.add(MESSAGE_PRAISE_UID);
        sortNotion.add(MESSAGE_ASIST_UID);
        Collections.sort(notionSortList, new Comparator<CommonSessionEntity>() {
            @Override
            public int compare(CommonSessionEntity lhs, CommonSessionEntity rhs) {
                // Every element here was picked by one of these four ids, so indexOf never returns
                // -1. Adding an id to the split above without adding it here would sort it first.
                if (sortNotion.indexOf(lhs.getSessionId()) < sortNotion.indexOf(rhs.getSessionId())) {
                    return -1;
                } else if (sortNotion.indexOf(lhs.getSessionId()) > sortNotion.indexOf(rhs.getSessionId())) {
                    return 1;
                }
                return 0;
            }
        });
        // Relies on the natural ordering of CommonSessionEntity.
        Collections.sort(commonSortList);
        sortedList.addAll(notionSortList);
        sortedList.addAll(commonSortList);
        // The field is replaced by a new list, so earlier references to the old list no longer see
        // updates.
        sessionList = sortedList;
    }

    @ReactMethod
    public void cleanSectionUnreadWithSessionId(String sessionId, int sessionType, final Callback callback) {
        // A non-numeric id throws NumberFormatException back to the bridge. The lookup always uses
        // type 0; the sessionType argument is ignored.
        long sessionIdTmp = Long.parseLong(sessionId);
        CommonSessionEntity commonSessionEntity = HrnIMSDKHelper.client.getSessionService().getSession(sessionIdTmp, 0);
        // The callback is invoked only when unread messages were cleared. For an unknown session
        // or zero unread, JS never hears back.
        if (commonSessionEntity != null && commonSessionEntity.getUnreadCount() > 0) {
            commonSessionEntity.setUnreadCount(0);
            if (HrnIMSDKHelper.client != null && HrnIMSDKHelper.client.getSessionService() != null) {
                ((SessionService) HrnIMSDKHelper.client.getSessionService()).saveSession(commonSessionEntity);
            }
            callback.invoke(null, null);
        }

    }

    @ReactMethod
    public void getCompletionSessionList(Callback callback) {
        // Reinitialises the SDK when no client exists or it has no sessions. Below, the client is
        // still dereferenced without a check.
        if (HrnIMSDKHelper.client == null
                || HrnIMSDKHelper.client.getSessionService() == null
                || CollectionUtils.isEmpty(HrnIMSDKHelper.client.getSessionService().getSessions())) {
            HrnIMSDKHelper.initIMSDK(getCurrentActivity());
        }
        // Cleared before the rebuild so the returned flag reflects only lookups started by this
        // request.
        mIsNeedUpdateSessionList = false;
        if (HrnComicUtils.isUserLogined(mReactContext.getApplicationContext())) {
            sessionList.clear();
            sessionList = HrnHomeSessionHelper.getIMListData();

        } else {
            // When not logged in, the old list is kept and only re-sorted, and a login is started.
            HrnComicUtils.userLogin(mReactContext.getApplicationContext());
        }
        sortSessionList();

        WritableArray writableArray = new WritableNativeArray();
        if (sessionList != null && !sessionList.isEmpty()) {
            Iterator<CommonSessionEntity> iterator = sessionList.iterator();
            while (iterator.hasNext()) {
                CommonSessionEntity sessionEntity = iterator.next();
                AccountEntity accountEntity = (AccountEntity) sessionEntity.getObject();
                // Only sessions without an attached account are reported; the account is looked up locally or fetched.
                if (accountEntity == null) {
                    accountEntity = HrnIMSDKHelper.client.getAccountService().getAccount(sessionEntity.getSessionId());
                    if (accountEntity == null) {
                        // A missing account triggers a remote fetch. This entry still shows the
                        // fallback nickname and an empty icon until JS reloads the list.
                        checkAndUpdateAccount(mReactContext.getApplicationContext(), sessionEntity.getSessionId());
                    }
                    SessionListInfo message = new SessionListInfo();
                    message.setMsg(sessionEntity.getContent());
                    message.setNickname(accountEntity == null ? "系统消息" : accountEntity.getNickname());
                    message.setSessionUid(sessionEntity.getSessionId());
                    message.setIcon(accountEntity == null ? "" : accountEntity.getIcon());
                    message.setUnReadNum(sessionEntity.getUnreadCount());
                    message.setSessionType(sessionEntity.getSessionType());
                    message.setTime(sessionEntity.getDate());
                    writableArray.pushMap(HrnRnUtil.obj2WritableMap(message));
                }
            }
        }
        // Arguments are error flag (always false), the list, and whether an account fetch has
        // already returned.
        callback.invoke(false, writableArray, mIsNeedUpdateSessionList);
    }

    @ReactMethod
    public void handleActionRouter(String params) {
        ClickEventBean eventModel = JsonUtils.fromJson(params, ClickEventBean.class);
        if (eventModel != null) {
            if (mReactContext != null) {
                ActionManager.getInstance().execRouter(getCurrentActivity(), eventModel);
            }
        }

    }

    @ReactMethod
    public void loadMoreMessageWithSessionId(String sessionId, int sessionType, String messageId, int loadMsgNum, final Callback callback) {
        // Both ids must be numeric strings. Session type 0 is used regardless of sessionType.
        long sessionIdTmp = Long.parseLong(sessionId);
        long messageIdTmp = Long.parseLong(messageId);

        HrnIMSDKHelper.client.getMessageService().fetchMessages(mReactContext.getApplicationContext(), sessionIdTmp, 0, messageIdTmp, loadMsgNum, new ResultCallback<List<CommonMessageEntity>>() {
            @Override
            public void onResult(Context context, List<CommonMessageEntity> commonMessageEntities) {
                WritableArray writableArray = new WritableNativeArray();
                if (commonMessageEntities != null && !commonMessageEntities.isEmpty()) {
                    Iterator<CommonMessageEntity> iterator = commonMessageEntities.iterator();
                    while (iterator.hasNext()) {
                        CommonMessageEntity messageEntity = iterator.next();
                        WritableMap writableMap = HrnRnUtil.obj2WritableMap(messageEntity);
                        // Sender icons come from the local account table only; an unknown sender
                        // gets no "icon" key.
                        AccountEntity accountEntity = DaoHolder.accountDao.getAccount(messageEntity.getSenderId());
                        if (accountEntity != null) {
                            writableMap.putString("icon", accountEntity.getIcon());
                        }
                        writableMap.putInt("itype", messageEntity.getItype());
                        writableMap.putDouble("time", messageEntity.getDate());
                        writableMap.putString("msg", messageEntity.getContent());


                        WritableMap writableMapModel = new WritableNativeMap();
                        // Type 37 carries a CustomModel whose param string must be a JSON object.
                        // A parse failure is not caught and escapes the callback.
                        if (messageEntity.getItype() == 37) {
                            CustomModel customModel = (CustomModel) messageEntity.getMediaModel();
                            JsonObject paramMap = new JsonParser().parse(customModel.getParam()).getAsJsonObject();
                            writableMapModel.putMap("param", HrnRnUtil.obj2WritableMap(paramMap));
                        } else if (messageEntity.getItype() == 7) {
                            String messageParam = messageEntity.getBody();
                            JSONObject paramMap = null;
                            try {
                                paramMap = new JSONObject(messageParam);
                                JSONArray jsonArray = paramMap.getJSONArray("paramArray");
                                writableMapModel.putArray("paramArray", HrnRnUtil.jsonArray2WritableArray(jsonArray));
                            } catch (Exception e) {

                            }
                        }
                        // msgModel is always present, empty for other types, so JS can read it
                        // without a null check.
                        writableMap.putMap("msgModel", writableMapModel);
                        writableArray.pushMap(writableMap);
                    }
                }
                callback.invoke(false, writableArray);
            }

            // Load errors are swallowed; the JS callback is never invoked in that case.
            @Override
            public void onError(Context context, String s) {

            }
        });
    }


}
