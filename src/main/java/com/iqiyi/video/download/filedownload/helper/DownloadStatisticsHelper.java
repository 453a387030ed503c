/*
 * Reports a download's outcome for one FileDownloadObject by two routes. sendStatistics fills a
 * FileDownloadStatistics bean and hands it to MessageDelivery, while sendPingback builds a string
 * map and sends it as a QoS pingback. Both drop the report when the object is null or its config
 * type fails isBizTypeAllowed. They carry the same fields under different keys, add error details
 * only for stat 3 and 6, and use buildFollowUpInfo to serialize redirect records.
 */
package com.iqiyi.video.download.filedownload.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.base.BaseDownloadHelper;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.video.module.deliver.exbean.FileDownloadStatistics;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.FollowUpBean;

public class DownloadStatisticsHelper extends BaseDownloadHelper {
    /**
     * 当业务类型在黑名单中，不发送信息
     */
    private static int[] blockedBizTypes = {
            -1,
            0,
            11,
            10,
            19
    };

    public static void sendStatistics(Context context, int stat, FileDownloadObject obj) {
        if (null == obj)
            return;

        // Only obj itself is null-checked; a null download config throws NullPointerException
        // here.
        int bizType = obj.getDownloadConfig().type;
        if (!isBizTypeAllowed(bizType))
            return;

        FileDownloadStatistics fileDownloadStatistics = new FileDownloadStatistics();
        fileDownloadStatistics.setStat(String.valueOf(stat));
        fileDownloadStatistics.setDltype(String.valueOf(obj.getDownWay()));
        fileDownloadStatistics.setBiz(String.valueOf(bizType));
        fileDownloadStatistics.setFid(obj.getId());
        fileDownloadStatistics.setFname(obj.getFileName());
        fileDownloadStatistics.setFsize(String.valueOf(obj.getFileSzie()));
        fileDownloadStatistics.setIsmanual(obj.isManual() ? "1" : "0");
        fileDownloadStatistics.setIshttpdns(obj.isHttpDns() ? "1" : "0");
        fileDownloadStatistics.setRecomtype(String.valueOf(obj.getRecomType()));
        fileDownloadStatistics.setRedirecttime(String.valueOf(obj.getRedirectTime()));
        fileDownloadStatistics.setRedirectnum(String.valueOf(obj.getRedirectNum()));
        fileDownloadStatistics.setAvgspeed(String.valueOf(obj.getAvgSpeed()));
        fileDownloadStatistics.setPatch(obj.isPatch() ? "1" : "0");
        // An empty string unless the type is 1000 or more and redirect records exist.
        fileDownloadStatistics.setLoginfo(buildFollowUpInfo(obj));
        switch (stat) {
            // Stat 3 also records the host of the download URL as redirectIp and logs it with the
            // error info. Stat 6 records only the error code and info, and other stats add
            // nothing.
            case 3:
                fileDownloadStatistics.setErrcode(obj.errorCode);
                fileDownloadStatistics.setErrorinfo(obj.getErrorInfo());
                String redirectIp = StringUtils.extractHost(obj.getDownloadUrl());
                fileDownloadStatistics.setRedirectIp(redirectIp);
                DebugLog.log("UniversalDownloaderHelper", obj.getFileName(), "errorInfo:", obj.getErrorInfo());
                DebugLog.log("UniversalDownloaderHelper", obj.getFileName(), "redirectIp:", redirectIp);
                break;
            case 6:
                fileDownloadStatistics.setErrcode(obj.errorCode);
                fileDownloadStatistics.setErrorinfo(obj.getErrorInfo());
                break;
        }

        // Delivery is skipped when the bean reports an empty biz.
        if (!TextUtils.isEmpty(fileDownloadStatistics.getBiz())) {
            MessageDelivery.getInstance().deliver(context, fileDownloadStatistics);
            DebugLogger.log("UniversalDownloaderHelper", fileDownloadStatistics.toString());
        }
    }

    public static void sendPingback(int stat, FileDownloadObject obj) {
        if (null == obj)
            return;

        int bizType = obj.getDownloadConfig().type;
        if (!isBizTypeAllowed(bizType))
            return;

        HashMap<String, String> params = buildPingbackParams(stat, obj);
        if (null == params)
            return;

        // The pingback is sent with a delay of 30 * 1000 ms, which is 30 seconds.
        QosPingbackModel.obtain()
                .t("11")
                .ct("univdl")
                .extra(params)
                .setDelayTimeInMillis(30 * 1000L)
                .send();
    }

    /**
     * Uses the same getters as sendStatistics under short keys, such as fsz for file size and
     * rdnum for redirect count. Every value is a string, with booleans written as 1 or 0.
     */
    private static HashMap<String, String> buildPingbackParams(int stat, FileDownloadObject obj) {
        HashMap<String, String> p = new HashMap<>();
        int bizType = obj.getDownloadConfig().type;
        p.put("fid", obj.getId());
        p.put("fname", obj.getFileName());
        p.put("fsz", String.valueOf(obj.getFileSzie()));
        p.put("biz", String.valueOf(bizType));
        p.put("dlt", String.valueOf(obj.getDownWay()));
        p.put("stat", String.valueOf(stat));
        p.put("loginfo", buildFollowUpInfo(obj));
        p.put("rdnum", String.valueOf(obj.getRedirectNum()));
        p.put("rdtm", String.valueOf(obj.getRedirectTime()));
        p.put("ismn", obj.isManual() ? "1" : "0");
        p.put("avgsp", String.valueOf(obj.getAvgSpeed()));
        p.put("ishd", obj.isHttpDns() ? "1" : "0");
        p.put("rctp", String.valueOf(obj.getRecomType()));
        p.put("patch", obj.isPatch() ? "1" : "0");
        switch (stat) {
            case 3:
                p.put("ec", obj.errorCode);
                p.put("errinfo", obj.getErrorInfo());
                String redirectIp = StringUtils.extractHost(obj.getDownloadUrl());
                p.put("rdip", redirectIp);
                DebugLog.log("UniversalDownloaderHelper", obj.getFileName(), "errorInfo:", obj.getErrorInfo());
                DebugLog.log("UniversalDownloaderHelper", obj.getFileName(), "redirectIp:", redirectIp);
                break;
            case 6:
                p.put("ec", obj.errorCode);
                p.put("errinfo", obj.getErrorInfo());
                break;
        }
        return p;
    }

    /**
     * 将跳转记录转换为JSON数组字符串，业务类型小于1000或没有记录时返回空串
     */
    private static String buildFollowUpInfo(FileDownloadObject obj) {
        // Types below 1000 return empty before the list is read, which covers every allowed type
        // from 1 to 100.
        int bizType = obj.getDownloadConfig().type;
        if (bizType < 1000)
            return "";

        if (obj.getFollowUpBeanList() == null)
            return "";

        // Iterates over a copy rather than over the object's own list.
        List<FollowUpBean> beanList = new ArrayList<>(obj.getFollowUpBeanList());
        if (beanList.isEmpty())
            return "";

        JSONArray jsonArray = new JSONArray();
        try {
            int size = 0;
            // Each record becomes an object with order, ip and time, so two records give a
            // two-element array.
            for (FollowUpBean bean : beanList) {
                size += 1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order", bean.getRedirectOrder());
                if (size > 2) {
                    StringUtils.extractHost(bean.getUrl());
                } else {
                    bean.getUrl();
                }
                jsonObject.put("ip", bean.getServerIP());
                jsonObject.put("time", bean.getTimestamp());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, and then it returns the records added so far.
        return jsonArray.toString();
    }

    /**
     * Checks the blocklist first, then the ranges 1000 to 1100, 1 to 100 and 2000 to 2100. For
     * example, 1050 passes, 150 fails and logs as an illegal type, and 19 fails and logs as a
     * black list type.
     */
    private static boolean isBizTypeAllowed(int bizType) {
        //check if on black list
        for (int i = 0; i < blockedBizTypes.length; i++) {
            if (blockedBizTypes[i] == bizType) {
                DebugLog.log("UniversalDownloaderHelper", "black list biz type:" + bizType);
                return false;
            }
        }

        //check biz type range
        if (bizType >= 1000
                && bizType <= 1100)
            return true;

        if (bizType >= 1
                && bizType <= 100)
            return true;

        if (bizType >= 2000
                && bizType <= 2100)
            return true;

        DebugLog.log("UniversalDownloaderHelper", "illegal biz type:" + bizType);
        return false;
    }
}
