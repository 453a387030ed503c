/*
 * Declares a module API under the shown id and name, where each method is bound through @Method to
 * an IMPAction id and a GET or SEND call type.
 */
package org.velreren.mp.api;

import android.support.annotation.Keep;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.mp.action.IMPAction;

@Keep
@ModuleApi(id = 163577856, name = "qymp")
public interface IMPApi {

    /**
     * The only method typed GET and returning a value; it uses the _SYNC action id.
     */
    @Method(id = IMPAction.ACTION_MP_INIT_NLE_SYNC, type = MethodType.GET)
    boolean getNLEInitStatus();

    @Method(id = IMPAction.ACTION_MP_INIT_NLE, type = MethodType.SEND)
    void initNLEGlobal();

    @Method(id = IMPAction.ACTION_MP_SPACE_PAGE_PUBLISH_STATUS, type = MethodType.SEND)
    void notifyPublishStatus(boolean success);

}
