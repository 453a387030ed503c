/*
 * Builds and sends download QoS statistics. The add, finished, unfinished-delete and error entry
 * points each pass a stat code and the DownloadObject to deliverStatistics. That method fills a
 * DeliverDownloadStatistics from the object and hands it to both MessageDelivery and
 * DownloadDeliverHelper. deliverErrorWithObject and deliverErrorCode send stat 4 error records
 * with some fixed fields, and each error path drops codes that isValidErrorCode rejects.
 * deliverCubeFileQosState sends a separate per-file pingback from a posted job.
 */
package com.iqiyi.video.download.deliver;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.download.statistics.CubeStatistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Download qos ping back.
 */
public class DownloadQosHelper {

    private static final String TAG = "DownloadQosHelper";

    public static void deliverAdd(Context context, DownloadObject downloadObject) {
        DebugLog.log(TAG, downloadObject.getFullName(), ":deliverAdd");
        deliverStatistics(context, 10, downloadObject);
    }

    public static void deliverError(Context context, DownloadObject downloadObject) {
        DebugLog.log(TAG, downloadObject.getFullName(), ":deliverError");
        deliverStatistics(context, 13, downloadObject);
    }

    public static void deliverFinished(Context context, DownloadObject downloadObject) {
        DebugLog.log(TAG, downloadObject.getFullName(), ":deliverFinished");
        deliverStatistics(context, 11, downloadObject);
    }

    public static void deliverUnfinishedDelete(Context context,
            DownloadObject downloadObject) {
        DebugLog.log(TAG, downloadObject.getFullName(), ":deliverUnfinishedDelete");
        deliverStatistics(context, 12, downloadObject);
    }

    private static void deliverStatistics(Context context, int statistics, DownloadObject downloadObject) {
        DeliverDownloadStatistics to = new DeliverDownloadStatistics();
        to.dltype = getDownloadType(downloadObject);
        to.stat = String.valueOf(statistics);
        to.qpid = downloadObject.getTVId();
        to.ra = getResTypeValue(downloadObject);
        to.filesz = String.valueOf(downloadObject.fileSize);
        // Stat 11 records the accumulated download time as tm1. Stat 13 takes its error fields
        // from the object and sends nothing at all when the code is invalid. Other stats send an
        // empty dlerr.
        if (statistics == 11) {
            to.dlerr = "";
            to.tm1 = String.valueOf(downloadObject.downloadTime);
        } else if (statistics == 13) {
            if (isValidErrorCode(downloadObject.errorCode)) {
                setErrorDetail(to, downloadObject.errorCode);
            } else {
                return;
            }
        } else {
            to.dlerr = "";
        }
        // cubev is set only for downloadWay 8, the same value that getDownloadType reports as 4.
        if (downloadObject.downloadWay == 8) {
            to.cubev = CubeStatistics.getCubeVersion();
        }
        if (downloadObject.isVip()) {
            to.ht = "1";
        } else {
            to.ht = "0";
        }
        DebugLog.log(TAG, downloadObject.getFullName(), ":", to.toString());
        // Each record is sent twice: through MessageDelivery, and through DownloadDeliverHelper
        // with the category id and album id.
        MessageDelivery.getInstance().deliver(context, to);
        DownloadDeliverHelper.deliver(to, String.valueOf(downloadObject.cid),
                downloadObject.albumId);
    }

    /**
     * Folds pairs of res_type values onto one reported value; for example, 16 and 64 both give 4.
     * A value outside the listed cases, such as 256, is logged and reported as 1.
     */
    public static String getResTypeValue(DownloadObject downloadObject) {
        String resType;
        switch (downloadObject.res_type) {
            case 1:
            case 128:
                resType = "96";
                break;
            case 16:
            case 64:
                resType = "4";
                break;
            case 2:
            case 8:
                resType = "2";
                break;
            case 4:
            case 32:
                resType = "1";
                break;
            case 512:
                resType = "5";
                break;
            default:
                resType = null;
                break;
        }
        if (resType == null) {
            resType = "1";
            DebugLog.log(TAG, downloadObject.fileName, " resType is null");
        }
        return resType;
    }

    private static void setErrorDetail(DeliverDownloadStatistics to, String errorCode) {
        // A code such as "A__B" sends "A" as dlerr and "B" as dlerrdesc. With extra "__" parts
        // only the first two are kept, and a code ending in "__" sends an empty dlerrdesc.
        if (!TextUtils.isEmpty(errorCode) && errorCode.contains("__")) {
            String[] splitStr = errorCode.split("__", -1);
            to.dlerr = splitStr[0];
            to.dlerrdesc = splitStr[1];
        } else {
            to.dlerr = errorCode;
        }
    }

    /**
     * Unlike deliverStatistics, ra here is the raw res_type number, and filesz and qpvid are fixed
     * values instead of coming from the object. A null context or invalid code sends nothing; once
     * the code passes, downloadObject must be non-null.
     */
    public static void deliverErrorWithObject(Context context, String errorCode,
            DownloadObject downloadObject) {
        if (context == null) {
            return;
        }
        if (!isValidErrorCode(errorCode)) {
            return;
        }
        DeliverDownloadStatistics to = new DeliverDownloadStatistics();
        setErrorDetail(to, errorCode);
        to.dltype = "1";
        to.stat = "4";
        to.qpid = downloadObject.getTVId();
        to.ra = downloadObject.res_type + "";
        to.filesz = "10000";
        to.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(context, to);
        DownloadDeliverHelper.deliver(to, String.valueOf(downloadObject.cid), downloadObject.getAlbumId());
    }

    /**
     * Sends the same record shape as deliverErrorWithObject, but with a fixed qpid and ra and with
     * null category and album ids, for errors not tied to a download object.
     */
    public static void deliverErrorCode(Context context, String errorCode) {
        if (context == null) {
            return;
        }
        if (!isValidErrorCode(errorCode)) {
            return;
        }
        DebugLog.log(TAG, "errorCode:", errorCode);
        DeliverDownloadStatistics to = new DeliverDownloadStatistics();
        setErrorDetail(to, errorCode);
        to.dltype = "1";
        to.stat = "4";
        to.qpid = "208235000";
        to.ra = "1";
        to.filesz = "10000";
        to.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(context, to);
        DownloadDeliverHelper.deliver(to, null, null);
    }

    /**
     * Rejects empty codes and the literal texts unknown and null, so every error path in this
     * class sends nothing for them.
     */
    public static boolean isValidErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            DebugLog.log(TAG, "errorCode is empty");
            return false;
        }
        if (errorCode.equals("unknown") || errorCode.equals("null")) {
            DebugLog.log(TAG, "errorCode length:", errorCode);
            return false;
        }
        return true;
    }

    /**
     * downloadWay 0 reports 3, downloadWay 8 reports 4, and anything else reports an empty string.
     */
    private static String getDownloadType(DownloadObject downloadObject) {
        String type;

        if (downloadObject.downloadWay == 0) {
            type = "3";
        } else if (downloadObject.downloadWay == 8) {
            type = "4";
        } else {
            type = null;
        }
        return type == null ? "" : type;
    }

    /**
     * The pingback is built inside a job posted through JobManagerUtils.postSerial, so the fileObj
     * fields are read when the job runs, not when this method is called.
     */
    public static void deliverCubeFileQosState(final @FileQosState int state,
            @NonNull final DownloadFileObjForCube fileObj) {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                DebugLog.v("DownloadQosHelper", "deliverCubeFileQosState: ",
                        state, ", ", fileObj.getDownloadPath());
                Pingback pingback = PingbackMaker.qos("offlnfile", null, 10 * 1000)
                        .addParam("t", "9")
                        .addParam("biz", fileObj.getBiz())
                        .addParam("stat", String.valueOf(state))
                        .addParam("durl", fileObj.getDownloadUrl())
                        .addParam("grayv", QyContext.getHuiduVersion())
                        .addParam("diy_dltype", String.valueOf(fileObj.getDownWay()))
                        .addParam("diy_fid", fileObj.getId())
                        .addParam("diy_fname", fileObj.getFileName())
                        .addParam("diy_fsize", String.valueOf(fileObj.getFileSize()))
                        .addParam("diy_csize", String.valueOf(fileObj.getCompleteSize()))
                        .addParam("diy_cubev", CubeStatistics.getCubeVersion());
                // tm is sent for every state except 1, while ec and ecd are sent only for state 5.
                if (state != 1) {
                    // spend time
                    pingback.addParam("tm", String.valueOf(fileObj.getDownloadTime()));
                }
                if (state == 5) {
                    // error code, desc
                    pingback.addParam("ec", String.valueOf(fileObj.getErrorCode()))
                            .addParam("ecd", fileObj.getErrorInfo());
                }
                pingback.send();
            }
        }, "download-file-qos");
    }

    /**
     * A source-retained marker for the state parameter; it is dropped at compile time and places
     * no limit on the int values passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileQosState {

    }
}
