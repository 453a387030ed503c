/*
 * Concrete singleton registered as the fingerprint module. It answers FingerPrintExBean requests
 * itself, setting the application context on the bean when none is set. Any other ModuleBean goes
 * to the inherited handling. For reads, action 104 returns a value directly and also reports the
 * outcome through the bean's own callBack. For sends, only action 106 does work: it uploads the
 * error log.
 */
package com.velreren.security.fp;

import android.content.Context;

import com.velreren.security.fingerprint.dfp.ResultCallback;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fp.api.BiFingerPrintStore;
import com.velreren.security.fp.api.FpOuterUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

@Module(value = "fingerprint", v2 = true, api = IFingerPrintApi.class)
public class FingerPrintModule extends CachedFingerPrintModule {
  private static final String TAG = "b";
  
  /**
   * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class initialization
   * guarantees that only one instance is ever built, even across threads.
   */
  private static class InstanceHolder {
    static FingerPrintModule INSTANCE = new FingerPrintModule();
  }
  
  private FingerPrintModule() {}
  
  @SingletonMethod(false)
  public static FingerPrintModule getInstance() {
    return InstanceHolder.INSTANCE;
  }
  
  private Object getDataByAction(final FingerPrintExBean bean) {
    switch (bean.getAction()) {
      case 101:
        return getCachedDfp();
      case 102:
        return getSpCachedDfp();
      case 103:
        return getCachedEnvInfo();
      case 104: {
        // The value requestDfp returns right away is what gets saved and returned here. The
        // callback separately forwards success or failure to bean.callBack, reading that field
        // when it fires rather than now.
        String bizDfp = FpOuterUtils.requestDfp(QyContext.getAppContext(), new ResultCallback<String>() {
              public void onSuccess(String dfp) {
                FingerPrintCallBack callBack = bean.callBack;
                if (callBack != null)
                  callBack.onSuccess(dfp); 
                DebugLog.d("fingerprintModule", "getCachedDfpOrDoRequest success : " + dfp);
              }
              
              public void onFailed(String error) {
                FingerPrintCallBack callBack = bean.callBack;
                if (callBack != null)
                  callBack.onFailed(error); 
                DebugLog.d("fingerprintModule", "getCachedDfpOrDoRequest onFailed : " + error);
              }
            });
        // Uses the bean's context, which getDataFromModule has already set to the app context if
        // it was null.
        BiFingerPrintStore.saveFingerPrint(bean.context, bizDfp);
        return bizDfp;
      }
      case 105:
        return getCachedAllInfo();
      default:
        return null;
    } 
  }
  
  public <V> V getDataFromModule(ModuleBean moduleBean) {
    // A FingerPrintExBean with a non-matching id gets null here and never falls back to the base
    // class, unlike plain beans.
    if (moduleBean instanceof FingerPrintExBean) {
      FingerPrintExBean fingerPrintExBean = (FingerPrintExBean)moduleBean;
      if (checkModuleId(fingerPrintExBean)) {
        if (fingerPrintExBean.context == null)
          fingerPrintExBean.context = QyContext.getAppContext(); 
        return (V)getDataByAction(fingerPrintExBean);
      } 
      return null;
    } 
    return super.getDataFromModule(moduleBean);
  }
  
  public void sendDataToModule(ModuleBean moduleBean) {
    if (moduleBean instanceof FingerPrintExBean) {
      FingerPrintExBean fingerPrintExBean = (FingerPrintExBean)moduleBean;
      // Same id test as the base class; unlike checkModuleId on the read path, it logs nothing.
      if (isFingerPrintRequest(moduleBean)) {
        if (fingerPrintExBean.context == null)
          fingerPrintExBean.context = QyContext.getAppContext(); 
        handleSendAction(fingerPrintExBean, null);
      } 
    } else {
      super.sendDataToModule(moduleBean);
    } 
  }
  
  private <V> void handleSendAction(FingerPrintExBean bean, Callback<V> callback) {
    if (bean.getAction() == 106) {
      Context context = bean.context;
      FingerPrintUtils.uploadErrorLog(context);
    } 
  }
  
  /**
   * Same id comparison as isFingerPrintRequest, but it first logs the module id for every non-null
   * bean, whether it matches or not.
   */
  private boolean checkModuleId(FingerPrintExBean bean) {
    boolean matched = false;
    if (bean != null) {
      int module = bean.getModule();
      FpDebugLog.log(TAG, new Object[] { "checkActionModule module id : ", Integer.valueOf(module) });
      if (module == 46137344)
        matched = true; 
    } 
    return matched;
  }
  
  public String getModuleName() {
    return "fingerprint";
  }
}
