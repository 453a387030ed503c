/*
 * Sends VV records and keeps the ones that fail in a VvFailCache under the app's files directory.
 * Offline, uploadVv appends the record to the newest cached file and also reports it through a QoS
 * pingback. Online, it posts the newest file's contents followed by the record, deletes that file
 * on success or appends the record back to it on failure, and then posts each older file on its
 * own. postVv2Request turns a JSON record into pingback parameters instead. The cachedFiles field
 * carries the listing from uploadVv into uploadCachedFiles, so uploadCachedFiles must run only
 * after uploadVv sets it.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.manager.PlayerRequestManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

/**
 * VV信息上报模块
 */
/* package */

class VvUploader {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile VvUploader instance = null;

    private VvFailCache fileCache;
    private File[] cachedFiles;

    private VvUploader(Context context) {
        setupFileCache(context);
    }

    /* package */
    static VvUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (VvUploader.class) {
                if (instance == null) {
                    instance = new VvUploader(context);
                }
            }
        }
        return instance;
    }

    private void initFileCache(Context context) {
        String filesPath = context.getFilesDir().getAbsolutePath();
        if (fileCache == null) {
            fileCache = new VvFailCache(filesPath);
        }
    }

    private void setupFileCache(Context context) {
        initFileCache(context);
    }

    /**
     * 网络是否可用
     *
     * @return 可用 true, 否则 false
     */
    private boolean isNetworkOn(Context context) {
        // Any normalized status other than OFF counts as online.
        return NetworkUtils2.getNormalizedNetworkStatus(context) != NetworkStatus.OFF;
    }

    private void uploadCachedFiles() {
        // Stops before the last element, the newest file, which uploadVv already sent with the
        // current record; with three files, indices 0 and 1 are posted.
        for (int i = 0; i < cachedFiles.length - 1; i++) {
            final File fi = cachedFiles[i];
            final String path = fi.getPath();
            final String fileData = fileCache.readFile(fi);
            // Each older file is its own request; a failed one stays on disk for a later call, and
            // an empty one is neither sent nor deleted.
            if (!TextUtils.isEmpty(fileData)) {
                postVvRequest(fileData, new IPlayerRequestCallBack() {
                    @Override
                    public void onFail(int code, Object msg) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat fail", path);
                    }

                    @Override
                    public void onSuccess(int code, Object response) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat success", path);
                        fileCache.deleteFile(path);
                    }
                });
            }
        }
    }

    void uploadVv(final Context context, final String vvString) {
        //先找文件夹，检查文件是否存在，只到文件大小不超过60k，在加入新内容
        cachedFiles = fileCache.listCachedFiles();
        if (!isNetworkOn(context)) {
            if (cachedFiles == null || cachedFiles.length == 0) {
                // With no cache yet, a new file is made so saveVv has somewhere to append; saveVv
                // may still start another file if this one is too full.
                cachedFiles = new File[1];
                cachedFiles[0] = fileCache.createNewCacheFile();
            }
            fileCache.saveVv(vvString, cachedFiles[cachedFiles.length - 1]);
            // The record is both kept on disk for a later HTTP upload and reported now through the
            // QoS pingback.
            uploadFailedVv1(vvString);
        } else {
            String fileData = "";
            String path = "";
            if (cachedFiles != null && cachedFiles.length != 0) {
                File file = cachedFiles[cachedFiles.length - 1];
                fileData = fileCache.readFile(file);
                path = file.getPath();
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", file.getPath() + " file length=" + fileData.length());
            } else {
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", "last upload failed vv is empty");
            }
            // An empty record means nothing is sent for the newest file, which stays on disk, but
            // older files are still posted below.
            if (!TextUtils.isEmpty(vvString)) {
                final String fPath = path;
                // Stored records end with a newline, so putting the file's contents first keeps
                // one record per line; with no cached file the payload is just the record.
                postVvRequest(fileData + vvString, new IPlayerRequestCallBack() {
                    @Override
                    public void onFail(int code, Object response) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat = failed", fPath);
                        // The failed payload also held the file's old records, so appending the
                        // record to that same file keeps all of them for the next try; saveVv
                        // starts a new file if this one is too large.
                        if (TextUtils.isEmpty(fPath)) {
                            fileCache.saveVv(vvString, fileCache.createNewCacheFile());
                        } else {
                            fileCache.saveVv(vvString, new File(fPath));
                        }
                        uploadFailedVv1(vvString);
                    }

                    @Override
                    public void onSuccess(int code, Object response) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat= success ", fPath);
                        // The file's contents went out in this request, so the file can be
                        // deleted.
                        if (!TextUtils.isEmpty(fPath)) {
                            fileCache.deleteFile(fPath);
                        }
                    }
                });
            }
            if (cachedFiles != null && cachedFiles.length > 1) {
                uploadCachedFiles();
            }
        }
    }

    private void postVvRequest(String postString, IPlayerRequestCallBack callback) {
        VvRequest request = new VvRequest();
        List<NameValuePair> convParams = new ArrayList<>();
        // The whole payload travels as the single form field vv.
        convParams.add(new BasicNameValuePair("vv", postString));
        DebugLog.i("PLAY_SDK_VV", "begin to post vv request, vvString=", postString);
        request.setPostParams(convParams);
        // The request uses QyContext's application context, not the context passed to uploadVv.
        PlayerRequestManager.sendRequest(QyContext.getAppContext(), request, callback);
    }

    public void postVv2Request(final Context context, final String vv2String) {
        if (!TextUtils.isEmpty(vv2String)) {
            DebugLog.d("PLAY_SDK_VV", "begin to post saved vv2 request, vvString=", vv2String);
            try {
                final JSONObject vv2Json = new JSONObject(vv2String);
                final Map<String, String> params = new ConcurrentHashMap<>();
                for (Iterator<String> it = vv2Json.keys(); it.hasNext(); ) {
                    String fieldName = it.next();
                    Object valueAsString = vv2Json.get(fieldName);
                    // Each value is sent in its string form; a number or nested object is sent as
                    // its JSON text.
                    params.put(fieldName, String.valueOf(valueAsString));
                }
                // The parameters are collected before the job is queued, so the job only reads
                // them; the pingback type is 13.
                JobManagerUtils.postSerial(new Runnable() {
                    @Override
                    public void run() {
                        final PlayerPingbackModel model = PlayerPingbackModel.obtain();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            model.extraParam(entry.getKey(), entry.getValue());
                        }
                        model.t("13");
                        model.send();
                    }
                }, "VV2LogPingback");
            } catch (JSONException e) {
                // Text that is not a JSON object is logged and dropped, with no retry.
                DebugLog.d("PLAY_SDK_VV", "begin to post vv2 request, parse json fail", vv2String);
            }
        }
    }

    /**
     * Reports a vv1 record through a QoS pingback with type 11, with the record URL-encoded in the
     * data field and setGuarantee(true).
     */
    private void uploadFailedVv1(final String data) {
        DebugLog.d("PLAY_SDK_VV", "uploadVV1FailedData", data);
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                QosPingbackModel.obtain()
                        .t("11")
                        .ct("plypbfl")
                        .extra("ct", "plypbfl")
                        .extra("citime", String.valueOf(BuiltinParameters.citimeInMillis()))
                        .extra("data", URLEncoder.encode(data))
                        .setGuarantee(true)
                        .send();
            }
        }, "uploadVV1FailedData");
    }
}
