/*
 * Builds statistics objects for share and click events, either from a ShareBean or from raw
 * fields, and hands each one to the MessageDelivery singleton. Every path first stamps the object
 * with a fingerprint string fetched through the module manager. Both share paths also add a query
 * string of network security parameters to the bean's R1 value, joined with '&'. All methods are
 * static and the class holds no fields, so callers may use them in any order.
 */
package com.velreren.share.deliver;

import android.content.Context;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.helper.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.DeviceId;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.DeliverQosShareStatistics;
import org.velreren.video.module.deliver.exbean.ShareSuccessQosStatistics;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class ShareDeliver {
    /**
     * Sends a request bean to the fingerprint module and casts the reply to String; a reply of any
     * other type would throw ClassCastException here.
     */
    private static String fetchDfp() {
        FingerPrintExBean fingerPrintExBean =
            new FingerPrintExBean(101);
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintExBean);
    }

    /**
     * A null bean returns without sending anything; the context is passed on unchecked to the
     * parameter tool and to the delivery call.
     */
    public static void deliverShareQos(Context context, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        DeliverQosShareStatistics share = new DeliverQosShareStatistics();
        share.setRseat(shareBean.getRseat());
        share.setC1(shareBean.getShareC1());
        share.setShrtp(shareBean.getShrtp());
        share.setShrtgt(shareBean.getShrtgt());
        share.setS2(shareBean.getShareLocation());
        share.setDfp(fetchDfp());

        // The security parameters are serialized by ShareUtils and appended after '&'; the bean
        // itself is left unchanged.
        LinkedHashMap<String, String> map = UrlAppendCommonParamTool.getNetworkSecurityParams(context);
        share.setR1(shareBean.getR1() + "&" + ShareUtils.buildQueryString(map));
        MessageDelivery.getInstance().deliver(context, share);
    }


    /**
     * Unlike deliverShareQos, this falls back to the application context when context is null,
     * because the network code, MAC, device id and IQID lookups below all need one.
     */
    public static void deliverShareSuccess(Context context, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        if (context == null) {
            context = QyContext.getAppContext();
        }

        // The values go into a HashMap, so their order in the built query string follows the map's
        // iteration order, not the order of these puts.
        Map<String, String> params = new HashMap<>();
        params.put("qpid", shareBean.getTvid());
        params.put("", shareBean.getR());
        params.put("", "shrback");
        params.put("", "1");
        params.put("", NetworkUtils2.getNetworkCode(context));
        params.put("", fetchDfp());
        params.put("mac_address", QyContext.getMacAddress(context));
        params.put("android_id", QyContext.getAndroidId(context));
        params.put("imei", QyContext.getIMEI(context));
        params.put("", DeviceId.getIQID(context));
        params.put("biqid", DeviceId.getBaseIQID(context));
        params.put("model", getEncodedModel());
        params.put("rpage", shareBean.getRpage());
        params.put("block", shareBean.getBlock());
        params.put("", "");

        String deliverQosCommonString = ShareUtils.buildQueryString(params);

        LinkedHashMap<String, String> networkSecurityMap = UrlAppendCommonParamTool.getNetworkSecurityParams(context);
        String networkSecurityString = ShareUtils.buildQueryString(networkSecurityMap);

        ShareSuccessQosStatistics share = new ShareSuccessQosStatistics();
        // R1 ends up as the bean's value, then the device parameters, then the security
        // parameters, each part joined with '&'.
        share.setR1(shareBean.getR1() + "&" + deliverQosCommonString + "&" + networkSecurityString);
        share.setC1(shareBean.getShareC1());
        // Rseat comes from ShareBizHelper's static shareSource here, whereas deliverShareQos takes
        // it from the bean.
        share.setRseat(ShareBizHelper.shareSource);
        share.setShrtp(shareBean.getShrtp());
        share.setShrtgt(shareBean.getShrtgt());
        share.setS2(shareBean.getShareLocation());
        MessageDelivery.getInstance().deliver(context, share);
    }

    /**
     * Returns the device model URL-encoded as UTF-8; if encoding throws, the exception is logged
     * and the raw model string is returned.
     */
    private static String getEncodedModel() {
        String model = DeviceUtil2.getModel();
        try {
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.log("ShareDeliver:", e);
        }
        return model;
    }

    /**
     * Overwrites any dfp the caller already set before delivering; click must not be null.
     */
    public static void deliverClickPingback(Context ctx, ClickPingbackNewStatistics click) {
        click.dfp = fetchDfp();
        MessageDelivery.getInstance().deliver(ctx, click);
    }

    /**
     * Builds a new click statistic from the given fields and always delivers it with the
     * application context.
     */
    public static void deliverClickPingbackParams(String rpage, String block, String rseat, String t, String bstp) {
        ClickPingbackNewStatistics click = new ClickPingbackNewStatistics();
        click.rpage = rpage;
        click.block = block;
        click.rseat = rseat;
        click.t = t;
        click.bstp = bstp;
        click.dfp = fetchDfp();
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), click);
    }
}
