/*
 * Reaches the fingerprint module through ModuleManager, using FingerPrintExBean objects built with
 * different request codes. requestFingerPrint starts a callback-based request whose results are
 * only logged. getFingerPrint returns whatever the module gives back for its code, cast to String.
 */
package com.iqiyi.psdk.base.logging;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import com.iqiyi.psdk.base.PassportManager;

public class FingerPrintHelper {

    public static void requestFingerPrint() {
        FingerPrintExBean exBean = new FingerPrintExBean(104);
        exBean.context = PassportManager.getAppContext();
        // The callback only logs success or failure; the fingerprint string passed to it is not
        // kept.
        exBean.callBack = new FingerPrintCallBack() {

            @Override
            public void onSuccess(String fp) {
                PassportLog.logDebug("GphoneClient", "[FingerPrint] getFingerPrint success!");
            }

            @Override
            public void onFailed(String fp) {
                PassportLog.logDebug("GphoneClient", "[FingerPrint] getFingerPrint failed!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }

    public static String getFingerPrint() {
        String data;
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = PassportManager.getAppContext();
        // The cast throws ClassCastException if the module returns something other than a String;
        // a null result is returned as null.
        data = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
        return data;
    }

    public static String getEmptyValue() {
        return "";
    }
}
