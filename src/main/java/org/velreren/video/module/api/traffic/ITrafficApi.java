/*
 * Declares the traffic module's calls as an annotated interface, where each method has a numeric
 * id and one of two directions. Every SEND method here returns void. Every GET method returns a
 * boolean, int, String, Bundle or OperatorUtil.OPERATOR value. Some GET calls take an input such
 * as a url, a filename, a from string or a Bundle of params. The interface states no required
 * order between calls, so any such order lives with the implementation.
 */
package org.velreren.video.module.api.traffic;

import android.os.Bundle;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.context.utils.OperatorUtil;

@ModuleApi(id = 67108864, name = "traffic")
public interface ITrafficApi {

    /**
     * isDirectFlowValid()
     * @return boolean
     */
    @Method(id = 1001, type = MethodType.GET)
    boolean isDirectFlowValid();

    /**
     * isDirectFlowValidActually()
     * @return boolean
     */
    @Method(id = 1002, type = MethodType.GET)
    boolean isDirectFlowValidActually();

    /**
     * isDirectFlowValidActuallyForPlayer()
     * @return boolean
     */
    @Method(id = 1003, type = MethodType.GET)
    boolean isDirectFlowValidActuallyForPlayer();

    /**
     * getDownloadToastOnWifiToCelluar()
     * @return String
     */
    @Method(id = 1004, type = MethodType.GET)
    String getDownloadToastOnWifiToCelluar();

    /**
     * getDownloadToastOnAddSuccess()
     * @param videoInWifi 是否在缓存列表中存在wifi下载的任务
     * @param taskInWifi 是否要添加的任务为 WiFi 下下载
     * @return String
     */
    @Method(id = 1005, type = MethodType.GET)
    String getDownloadToastOnAddSuccess(boolean videoInWifi, boolean taskInWifi);

    /**
     * getDeliverTrafficType()
     * @return String
     */
    @Method(id = 1007, type = MethodType.GET)
    String getDeliverTrafficType();

    /**
     * getTrafficParams()
     * @return String
     */
    @Method(id = 1008, type = MethodType.GET)
    String getTrafficParams();

    /**
     * clearTrafficData()
     */
    @Method(id = 1009, type = MethodType.SEND)
    void clearTrafficData();

    /**
     * initTrafficData()
     */
    @Method(id = 1010, type = MethodType.SEND)
    void initTrafficData();

    /**
     * parseTrafficMeal()
     * @param content String
     */
    @Method(id = 1011, type = MethodType.SEND)
    void parseTrafficMeal(String content);

    /**
     * buildJsModuleData()
     * @return String
     */
    @Method(id = 1012, type = MethodType.GET)
    String buildJsModuleData(String params);

    /**
     * isCMCCLeftPercentZero()
     * @return 返回值
     */
    @Method(id = 1013, type = MethodType.GET)
    boolean isCMCCLeftPercentZero();

    /**
     * supportLivePlay()
     * @return 返回值
     */
    @Method(id = 1014, type = MethodType.GET)
    boolean supportLivePlay();

    /**
     * isShowSubscribePanel()
     * @return 返回值
     */
    @Method(id = 1015, type = MethodType.GET)
    boolean isShowSubscribePanel();

    /**
     * getPlayNormalToast()
     * @return 返回值
     */
    @Method(id = 1016, type = MethodType.GET)
    String getPlayNormalToast();

    /**
     * getPlayNotSupportToast()
     * @return 返回值
     */
    @Method(id = 1017, type = MethodType.GET)
    String getPlayNotSupportToast();

    /**
     * getPlayErrorToast()
     * @return 返回值
     */
    @Method(id = 1018, type = MethodType.GET)
    String getPlayErrorToast();

    /**
     * getPlayingToast()
     * @return 返回值
     */
    @Method(id = 1019, type = MethodType.GET)
    String getPlayingToast();

    /**
     * getDownloadToastOnAddVideoInMobile()
     * @return 返回值
     */
    @Method(id = 2023, type = MethodType.GET)
    String getDownloadToastOnAddVideoInMobile();

    /**
     * getOperator()
     * @return 返回值
     */
    @Method(id = 2024, type = MethodType.GET)
    String getOperator();

    /**
     * getJumpText()
     * @return 返回值
     */
    @Method(id = 2027, type = MethodType.GET)
    String getJumpText(Bundle params);

    /**
     * getLittleProgramId()
     * @return 返回值
     */
    @Method(id = 2026, type = MethodType.GET)
    String getLittleProgramId(String url);

    /**
     * getFakeId()
     * @return 返回值
     */
    @Method(id = 2025, type = MethodType.GET)
    String getFakeId();

    /**
     * startAppToast()
     * @return 返回值
     */
    @Method(id = 2028, type = MethodType.GET)
    Bundle startAppToast();

    /**
     * getTfStatus()
     * @return 返回值
     */
    @Method(id = 2029, type = MethodType.GET)
    String getTfStatus(String s);

    /**
     * notifyTrafficLeft(Bundle preRequestParams)
     */
    @Method(id = 2030, type = MethodType.SEND)
    void notifyTrafficLeft(Bundle preRequestParams);

    /**
     * isTrafficLeft()
     * @return 返回值
     */
    @Method(id = 2031, type = MethodType.GET)
    boolean isTrafficLeft();

    /**
     * getPlayerVVStat()
     * @return 返回值
     */
    @Method(id = 2020, type = MethodType.GET)
    int getPlayerVVStat();

    /**
     * getPlayerEntryUI()
     * @return 返回值
     */
    @Method(id = 2021, type = MethodType.GET)
    String getPlayerEntryUI();

    /**
     * getTrafficParamsForPlayer()
     * @return 返回值
     */
    @Method(id = 2022, type = MethodType.GET)
    String getTrafficParamsForPlayer();

    /**
     * getCurrentOperatorFlowAvailable()
     * @return 返回值
     */
    @Method(id = 116, type = MethodType.GET)
    OperatorUtil.OPERATOR getCurrentOperatorFlowAvailable();

    /**
     * requestOrderStatusFromOrderPage()
     */
    @Method(id = 122, type = MethodType.SEND)
    void requestOrderStatusFromOrderPage();

    /**
     * isTrafficStatusValid()
     * @return 返回值
     */
    @Method(id = 113, type = MethodType.GET)
    boolean isTrafficStatusValid();

    /**
     * getTrafficOrderPageUrlForMyMain(String from)
     * @return 返回值
     */
    @Method(id = 117, type = MethodType.GET)
    String getTrafficOrderPageUrlForMyMain(String from);

    /**
     * getTrafficOrderPageUrlForPlayer(String from)
     * @return 返回值
     */
    @Method(id = 172, type = MethodType.GET)
    String getTrafficOrderPageUrlForPlayer(String from);

    /**
     * isShowOrderEntryForPlayer()
     * @return 返回值
     */
    @Method(id = 115, type = MethodType.GET)
    boolean isShowOrderEntryForPlayer();

    /**
     * isShowOrderEntryForMyMain()
     * @return 返回值
     */
    @Method(id = 112, type = MethodType.GET)
    boolean isShowOrderEntryForMyMain();

    /**
     * getSwitchFlowPromotionImgUrl()
     * @return 返回值
     */
    @Method(id = 141, type = MethodType.GET)
    String getSwitchFlowPromotionImgUrl();

    /**
     * getTrafficSwitchFlowPromotionTextUrl()
     * @return 返回值
     */
    @Method(id = 143, type = MethodType.GET)
    String getTrafficSwitchFlowPromotionTextUrl();

    /**
     * getTrafficFlowUsageStatus()
     * @return 返回值
     */
    @Method(id = 133, type = MethodType.GET)
    String getTrafficFlowUsageStatus();

    /**
     * getTrafficFlowUsageDialogText()
     * @return 返回值
     */
    @Method(id = 134, type = MethodType.GET)
    String getTrafficFlowUsageDialogText();

    /**
     * getTrafficPlayerDescriptionABTest()
     * @return 返回值
     */
    @Method(id = 135, type = MethodType.GET)
    String getTrafficPlayerDescriptionABTest();

    /**
     * requestCMCCTrafficPercent()
     */
    @Method(id = 1006, type = MethodType.SEND)
    void requestCMCCTrafficPercent();

    /**
     * updateFlowWifiToMobileData()
     */
    @Method(id = 123, type = MethodType.SEND)
    void updateFlowWifiToMobileData();

    /**
     * getTrafficLeftInPercentageDescriptionForPlayer()
     * @return 返回值
     */
    @Method(id = 129, type = MethodType.GET)
    String getTrafficLeftInPercentageDescriptionForPlayer();

    /**
     * getTrafficLeftInPercentageDescriptionForB2C()
     * @return 返回值
     */
    @Method(id = 158, type = MethodType.GET)
    String getTrafficLeftInPercentageDescriptionForB2C();

    /**
     * getTrafficLeftInPercentageDescriptionForVR()
     * @return 返回值
     */
    @Method(id = 159, type = MethodType.GET)
    String getTrafficLeftInPercentageDescriptionForVR();

    /**
     * SEND entry with id 156 that has no parameters and a void return. The call carries nothing
     * but its id and gives the caller no result. Any effect must therefore come from state held by
     * whatever implements this interface.
     */
    @Method(id = 156, type = MethodType.SEND)
    void setShowFreeNetDataShowTime();

    /**
     * GET entry with id 152 that takes no arguments and answers with a boolean. It sits next to
     * 153, the other free-net boolean query, and a caller needing both answers makes two separate
     * calls.
     */
    @Method(id = 152, type = MethodType.GET)
    boolean isShowFreeNetDataView();

    /**
     * GET entry with id 153, one above isShowFreeNetDataView. It also takes no input and returns a
     * boolean, so its answer can differ from 152 only through implementation state.
     */
    @Method(id = 153, type = MethodType.GET)
    boolean isFullScreenShowFreeNetButtonView();

    /**
     * GET entry with id 157 and no arguments. It is one of only two methods in this interface
     * returning a primitive int, the other being getPlayerVVStat with id 2020.
     */
    @Method(id = 157, type = MethodType.GET)
    int getInitLoginPingbackValue();

    /**
     * getFlowLog(String filename)
     * @return 返回值
     */
    @Method(id = 126, type = MethodType.GET)
    String getFlowLog(String filename);

}
