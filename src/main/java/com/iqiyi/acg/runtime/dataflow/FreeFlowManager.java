/*
 * Wraps the traffic SDK behind a process-wide singleton. initialize registers the SDK's request,
 * logging and network adapters, pushes a config built by FreeFlowUtil, and starts the SDK; after
 * that, the query methods forward to the SDK's static flow-setting and operator helpers. The
 * Context kept by initialize is the only state, and the operator lookups read it, so initialize
 * must run before getOperatorType, getOperatorIconRes or isUnicom.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;

import com.iqiyi.acg.runtime.R;
import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.TrafficManager.TrafficCallback;
import com.velreren.qytraffic.TrafficRegistrar;
import com.velreren.qytraffic.flowsetting.FlowSettingActions;
import com.velreren.qytraffic.netimpl.BaseLibRequest;
import com.velreren.qytraffic.netimpl.LogImpl;
import com.velreren.qytraffic.netimpl.NetworkInfoProvider;
import com.velreren.qytraffic.network.OperatorHelper;

/**
 * 使用流量球SDK整合，获取免流信息
 */
public class FreeFlowManager {

    /**
     * Null until initialize runs. Calling initialize again replaces it.
     */
    private Context context;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen only once across threads.
     */
    private static class InstanceHolder{
        private static final FreeFlowManager INSTANCE = new FreeFlowManager();
    }

    private FreeFlowManager(){

    }

    public static FreeFlowManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public void initialize(final Context mContext){
        context = mContext;
        TrafficRegistrar.register(context);
        BaseLibRequest.register();
        LogImpl.register();
        NetworkInfoProvider.register();
        // The config is set before init so the SDK starts with it. It is then rebuilt from current
        // device and user values inside onReady, once the SDK reports it is ready.
        TrafficManager.setConfig(FreeFlowUtil.buildFreeFlowParams(context));
        TrafficManager.setCallback(new TrafficCallback() {
            @Override
            public void onReady() {
                TrafficManager.setConfig(FreeFlowUtil.buildFreeFlowParams(mContext));
            }
        });
        TrafficManager.init(mContext,false, "qq");
    }

    public void refresh(){
        FlowSettingActions.updateWifiToMobileData();
    }

    /**
     * 返回运行商
     * @return 0 表示未知， 1， 表示移动，2表示电信，3表示联通
     */
    public int getOperatorType(){
        return OperatorHelper.getOperatorCode(context);
    }



    /**
     * 获取适合的运行商坐下角图标
     * @return 返回运行商的resId,
     */
    public int getOperatorIconRes(){
        // Example: code 2 returns the second icon. 0 or any unlisted code returns 0, which is not
        // a valid resource id, so callers must check for it before drawing.
        int code = getOperatorType();
        switch (code) {
            case 1:
                return R.drawable.reliao_img_yidong;
            case 2:
                return R.drawable.reliao_img_dianxin;
            case 3:
                return R.drawable.reliao_img_liantong;
            default:
                return 0;
        }
    }

    /**
     * 获取流量详情文本
     */
    public String getDetailFlowText() {
        String flowInfo = FlowSettingActions.queryFlowLog("detail");
        return flowInfo;
    }

    public String getFlowInfo(){
        return FlowSettingActions.getLeftPercentageDesc();
    }

    public String getFlowInfoWithPrefix(){
        return FlowSettingActions.getOrderUrlForMain("");
    }

    /**
     * 预加载
     */
    public void preload(){
        FlowSettingActions.isOperatorOnIp();
    }

    /**
     * 判断是否是联通用户
     */
    public boolean isUnicom(){
        return getOperatorType() == 3;
    }

    /**
     * 判断是否当前在免流
     *
     */
    public boolean isFreeFlowActive(){
        // Both SDK checks must pass, and the second is skipped when the first returns false.
        return FlowSettingActions.isDirectFlowValid() && FlowSettingActions.isMobileFlowAvailable();
    }
}
