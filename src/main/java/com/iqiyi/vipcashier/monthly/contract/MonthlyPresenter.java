package com.iqiyi.vipcashier.monthly.contract;

/**
 * Actions the monthly auto-renew page can ask for; results come back through MonthlyView.
 */
public interface MonthlyPresenter {

    /**
     * 打开自动续费
     * @param contractId
     */
    void enableAutoRenew(String contractId);

    /**
     * 关闭自动续费
     * @param paytype
     */
    void cancelAutoRenew(String contractId, String paytype);

    /**
     * 加载权益信息
     * @param contractId
     */
    void loadRights(String contractId);

    /**
     * 请求解约一挽留接口
     * @param contractId
     */
    void requestCancelStepOne(String contractId);

    /**
     * 请求解约二挽留接口
     */
    void requestCancelStepTwo(String contractId);

    /**
     * 查询特权信息
     * @param contractId
     */
    void checkPrivilege(String contractId);
}
