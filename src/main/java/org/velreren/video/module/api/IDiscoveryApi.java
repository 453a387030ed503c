/*
 * Declares the discovery module's calls: showing comments, showing slide verification, and passing
 * red-dot message state as MsgDiscoveryInfo objects. Each method is tagged @Method of type SEND,
 * and its id is the matching IDiscoveryAction constant.
 */
package org.velreren.video.module.api;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.action.IDiscoveryAction;
import org.velreren.video.module.bean.MsgDiscoveryInfo;
import org.velreren.video.module.icommunication.Callback;

/**
 * The module id and name are fixed annotation values, separate from the per-method action ids
 * below.
 */
@ModuleApi(id = 230686720, name = "Discovery")
@Keep
public interface IDiscoveryApi {

    /**
     * The map is raw, so its keys and values are untyped; with a void return, any result can reach
     * the caller only through the callback.
     */
    @Method(id = IDiscoveryAction.ACTION_SHOW_COMMENT, type = MethodType.SEND)
    void onShowComment(Context context, Map map, Callback callback);

    /**
     * Unlike onShowComment, this takes a String-to-String map and also returns a boolean.
     */
    @Method(id = IDiscoveryAction.ACTION_SHOW_SLIDE_VERIFY_ACTIVITY, type = MethodType.SEND)
    boolean onShowSlideVerifyActivity(Context context, Map<String, String> map, Callback callback);

    /**
     * 更新所有订阅对象最新信息列表
     */
    @Method(id = IDiscoveryAction.ACTION_DISCOVERY_GET_INIT_REDDOT_MSG_INFO_LIST, type = MethodType.SEND)
    void notifyDiscoveryMsgInfoList(List<MsgDiscoveryInfo> msgDiscoveryInfoList);

    /**
     * 接收Push消息通知，刷新某一个订阅对象状态
     */
    @Method(id = IDiscoveryAction.ACTION_DISCOVERY_NOTIFY_NEW_REDDOT_INFO, type = MethodType.SEND)
    void notifyDiscoveryMsgInfoFromPush(MsgDiscoveryInfo msgDiscoveryInfo);

    /**
     * 通知tab刷新红点
     */
    @Method(id = IDiscoveryAction.ACTION_NOTIFY_TAB_REFRESH_REDDOT, type = MethodType.SEND)
    void refreshDiscoveryRedDot();
}
