/*
 * Callback that receives the latest completed count of the FUN gift task.
 */
package com.iqiyi.acg.rn.biz.HrnInterface;

public interface IFunGiftCompleteNumCallback {
    void onNewCompleteNum(int completeNum);
}
