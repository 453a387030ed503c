/*
 * Turns the SDK's pingback calls into requests to the pay module. Each entry point first sends
 * PlayerExBean action 826 to the player module, then fills a PayExBean with the given ids and
 * sends it. The three methods differ in their PayExBean action code (103, 100 or 104) and in which
 * extra varargs they read. sendPingbackWithArgs and sendPingbackAsync send to the host-process
 * module when not running in the host process. sendPingback always sends to the module in the
 * current process.
 */
package org.teldetix.video.adapter.bridge;

import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

import com.iqiyi.video.qyplayersdk.adapter.PingbackAdapter;
import com.velreren.baselib.utils.StringUtils;

public class PlayerPayAdapter implements PingbackAdapter {

    @Override
    public void sendPingbackWithArgs(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects) {
        // The player module is notified before the pay request is built, so it always hears of the
        // request first.
        notifyPlayerModule();
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(103);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;
        // Only a non-empty String in objects[0] becomes bean.test; any other type in that position
        // is ignored.
        if (!StringUtils.isEmptyArray(objects, 1) && (objects[0] instanceof String)) {
            String test = objects[0].toString();
            if (!TextUtils.isEmpty(test)) {
                bean.test = test;
            }
        }
        // Outside the host process the bean is sent through sendDataToHostProcessModule instead of
        // the local module.
        if (ModuleManager.getInstance().isHostProcess()) {
            communication.sendDataToModule(bean);
        } else {
            communication.sendDataToHostProcessModule(bean);
        }
    }


    @Override
    public void sendPingbackAsync(String pid, String serviceCode, String albumId, String fr, String fc, Object... objects) {
        DebugLog.d("PlayerPayAdapter", "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:", albumId,
                ", fr:", fr, ", fc:", fc, " objects:",objects);
        notifyPlayerModule();
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        // fromtype is fixed at 50000 for this path and is not taken from the arguments.
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        // Maps objects[0] to test, [1] to amount, [2] to vipPayAutoRenew and [3] to fv, each only
        // when it is a non-empty String. Because the later checks are nested inside this block, a
        // non-String objects[0] leaves all four fields unset, even if later entries are Strings.
        if (!StringUtils.isEmptyArray(objects, 1) && (objects[0] instanceof String)) {
            String test = objects[0].toString();
            if (!TextUtils.isEmpty(test)) {
                bean.test = test;
            }
            if (!StringUtils.isEmptyArray(objects, 2) && (objects[1] instanceof String)) {
                String amount = objects[1].toString();
                if(!TextUtils.isEmpty(amount)){
                    bean.amount = amount;
                }
            }
            if (!StringUtils.isEmptyArray(objects, 3) && (objects[2] instanceof String)) {
                String vipPayAutoRenew = objects[2].toString();
                if(!TextUtils.isEmpty(vipPayAutoRenew)){
                    bean.vipPayAutoRenew = vipPayAutoRenew;
                }
            }
            if (!StringUtils.isEmptyArray(objects, 4) && (objects[3] instanceof String)) {
                String fv = objects[3].toString();
                if(!TextUtils.isEmpty(fv)){
                    bean.fv = fv;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            communication.sendDataToModule(bean);
        } else {
            communication.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void sendPingback(String pid, String serviceCode, String albumId, String fr, String fc) {
        notifyPlayerModule();
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(104);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        bean.isFromMyTab = false;
        // Unlike the other two methods, this one always uses sendDataToModule in the current
        // process.
        communication.sendDataToModule(bean);
    }

    private void notifyPlayerModule(){
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(826));
    }

}
