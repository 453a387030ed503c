/*
 * Routes module requests to fingerprint getters that subclasses supply, acting only when the bean
 * carries the fingerprint module id. getDataFromModule answers synchronously, picking a getter by
 * action code. sendDataToModule acts only on action 104, passing the caller's callback on to
 * getCachedDfpOrDoRequest. Both entry points release the bean in finally on every path, a rejected
 * id included. They log any exception and rethrow it only when LogUtils.isDebug() is true;
 * otherwise getDataFromModule returns null and sendDataToModule returns quietly.
 */
package com.velreren.security.fp;

import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

public abstract class BaseFingerPrintModule extends BaseCommunication<ModuleBean> implements IFingerPrintApi {
  /**
   * Actions 101, 102, 103 and 105 each log the code and then call one getter. Any other code, 104
   * included, returns null without logging.
   */
  private Object getDataByAction(ModuleBean moduleBean) {
    Object result = null;
    switch (moduleBean.getAction()) {
      case 101:
        LogUtils.d("fingerprintModule", new Object[] { "getData# action=", Integer.valueOf(moduleBean.getAction()) });
        result = getCachedDfp();
        break;
      case 102:
        LogUtils.d("fingerprintModule", new Object[] { "getData# action=", Integer.valueOf(moduleBean.getAction()) });
        result = getSpCachedDfp();
        break;
      case 103:
        LogUtils.d("fingerprintModule", new Object[] { "getData# action=", Integer.valueOf(moduleBean.getAction()) });
        result = getCachedEnvInfo();
        break;
      case 105:
        LogUtils.d("fingerprintModule", new Object[] { "getData# action=", Integer.valueOf(moduleBean.getAction()) });
        result = getCachedAllInfo();
        break;
      default:
        return null;
    } 
    return result;
  }
  
  // 46137344 is the fingerprint module id
  protected boolean isFingerPrintRequest(ModuleBean moduleBean) {
    return (moduleBean != null && moduleBean.getModule() == 46137344);
  }
  
  public <V> V getDataFromModule(ModuleBean moduleBean) {
    try {
      if (!isFingerPrintRequest(moduleBean))
        return null; 
      // The cast is unchecked, so a caller asking for the wrong V gets a ClassCastException at its
      // own assignment rather than inside this try.
      return (V)getDataByAction(moduleBean);
    } catch (Exception e) {
      LogUtils.e("fingerprintModule", new Object[] { "getDataFromModule# error=", e });
      if (LogUtils.isDebug())
        throw e; 
      return null;
    } finally {
      ModuleBean.release(moduleBean);
    } 
  }
  
  public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
    try {
      if (isFingerPrintRequest(moduleBean))
        dispatchDfpRequest(moduleBean, callback); 
    } catch (Exception e) {
      LogUtils.e("fingerprintModule", new Object[] { "sendDataToModule# error=", e });
      if (LogUtils.isDebug())
        throw e; 
    } finally {
      ModuleBean.release(moduleBean);
    } 
  }
  
  private <V> void dispatchDfpRequest(ModuleBean moduleBean, Callback<V> callback) {
    // Only action 104 does any work. Other actions return without touching the callback, so the
    // caller is never notified.
    if (moduleBean.getAction() == 104) {
      LogUtils.d("fingerprintModule", new Object[] { "doAction# action=", Integer.valueOf(moduleBean.getAction()) });
      getCachedDfpOrDoRequest((Callback)callback);
    } 
  }
}
