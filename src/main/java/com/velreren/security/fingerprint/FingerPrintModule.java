/*
 * Serves device-fingerprint requests that arrive as FingerPrintExBean messages through a module
 * bus. getDataFromModule and sendDataToModule filter beans by module id, fill in the application
 * context when the caller left none, and dispatch on the bean's action code. Reads go through
 * getData and return a cached value, an environment value or a freshly requested fingerprint; the
 * one write action resets stored fingerprint state. Both paths point
 * FingerPrintContextHolder.context at the application context before dispatching, and other bean
 * types fall through to ModuleBase.
 */
package com.velreren.security.fingerprint;

import com.velreren.security.fingerprint.utils.log.FingerPrintLog;
import com.velreren.security.fingerprint.callback.FingerPrintCallback;
import com.velreren.security.fingerprint.cache.FingerPrintCache;
import com.velreren.security.fingerprint.cache.FingerPrintReset;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * ClassName : FingerPrintModule
 */
@Module(v2 = true, value = "fingerprint", api = IFingerPrintApi.class)
public class FingerPrintModule extends ModuleBase {
    private static final String LOG_TAG = "FingerPrintModule";

    /**
     * Holder class, so the instance is built by JVM class initialization the first time
     * getInstance reads it.
     */
    private static class SingletonHolder {
        static FingerPrintModule instance = new FingerPrintModule();
    }

    /**
     * Accepts a bean only if its module id equals 46137344, and rejects a null bean; both entry
     * points then drop rejected beans.
     */
    private boolean checkActionModule(FingerPrintExBean fingerPrintExBean) {
        if (null != fingerPrintExBean) {
            int moduleFilter = fingerPrintExBean.getModule();
            FingerPrintLog.log(LOG_TAG, "checkActionModule module id : ", moduleFilter);
            if (moduleFilter == 46137344) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps action codes to results: 101 returns getCachedDfp, 102 getSpCachedDfp, 103
     * getCachedEnvInfo, 104 requests a new value and 105 asks FingerPrintHelper.getDfp. Any other
     * code returns null. The holder context is set on every call before the switch.
     */
    private Object getData(FingerPrintExBean actionBean) {
        FingerPrintContextHolder.context = QyContext.sAppContext;
        switch (actionBean.getAction()) {
            case 101:
                return getCachedDfp();
            case 102:
                return getSpCachedDfp();
            case 103:
                return getCachedEnvInfo();
            case 104:
                // requestDfp both returns a value here and reports later through this callback;
                // each callback outcome is forwarded only when the caller supplied a callBack.
                String dfp = FingerPrintHelper.getInstance().requestDfp(actionBean.context, new FingerPrintCallback<String>() {
                    @Override
                    public void onSuccess(String dfp) {
                        FingerPrintCallBack tmp = actionBean.callBack;
                        if (null != tmp) {
                            tmp.onSuccess(dfp);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        FingerPrintCallBack tmp = actionBean.callBack;
                        if (null != tmp) {
                            tmp.onFailed(errorMsg);
                        }
                    }
                });
                // Whatever requestDfp returned, including null, is saved with the bean's context
                // and then also returned to the caller.
                FingerPrintCache.save(actionBean.context, dfp);
                return dfp;
            case 105:
                return FingerPrintHelper.getInstance().getDfp(actionBean.context);
            default:
                break;
        }
        return null;
    }

    @SingletonMethod(false)
    public static FingerPrintModule getInstance() {
        return SingletonHolder.instance;
    }


    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        if (moduleBean instanceof FingerPrintExBean) {
            FingerPrintExBean actionBean = (FingerPrintExBean) moduleBean;
            if (checkActionModule(actionBean)) {
                // Filling the context here means getData and FingerPrintHelper get the application
                // context whenever the caller sent none.
                if (null == actionBean.context) {
                    actionBean.context = QyContext.sAppContext;
                }
                return (V) getData(actionBean);
            } else {
                return null;
            }
        }
        return super.getDataFromModule(moduleBean);
    }

    @Override
    public void sendDataToModule(ModuleBean moduleBean) {
        // Set before the type check, so even beans passed on to ModuleBase leave the holder
        // pointing at the application context.
        FingerPrintContextHolder.context = QyContext.sAppContext;
        if (moduleBean instanceof FingerPrintExBean) {
            FingerPrintExBean actionBean = (FingerPrintExBean) moduleBean;
            // Beans with another module id are dropped here without reaching ModuleBase, unlike
            // beans of other types.
            if (checkActionModule(actionBean)) {
                if (null == actionBean.context) {
                    actionBean.context = QyContext.sAppContext;
                }
                sendDataToModule(actionBean, null);
            }
        } else {
            super.sendDataToModule(moduleBean);
        }
    }

    private FingerPrintModule() {
    }

    /**
     * Only action 106 has an effect: it resets stored fingerprint state for the bean's context,
     * and every other code does nothing.
     */
    private <V> void sendDataToModule(FingerPrintExBean actionBean, Callback<V> callback) {
        int action = actionBean.getAction();
        if (action == 106) {
            FingerPrintReset.reset(actionBean.context);
        }
    }

    @Override
    public String getModuleName() {
        // Same name as the value in the @Module annotation.
        return "fingerprint";
    }

}
