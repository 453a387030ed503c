/*
 * Sends a user feedback report as one multipart form request. uploadFeedback first reads the app
 * log as a string. It then builds form parts for the entrance id, auth cookie, product version,
 * content, optional phone, device info, a JSON array holding the chosen problem type, each log
 * file, and a combined text log, and posts them through apiService. The shared uploadDisposable
 * keeps a second upload from starting while one is active. The result reaches Callback2 only from
 * onError: an ApiException with code "20001" calls onSuccess, and any other error calls onFailed.
 */
package com.iqiyi.dataloader.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.FeedbackApi;
import com.iqiyi.dataloader.beans.FeedbackBean;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

// Another version's copy of FeedbackSubmitter. Its helpers are called by the names that stand, as
// FeedbackSubmitter calls them: LogInfoUtils.getLogInfo is Logger2.readLog, UserInfoModule
// UserInfoHelper (the user's log info its AcgUserInfo), AppInfoModule AppInfo, RxBiz RxHelper,
// RxTransformerUtils.getTransformer TransformerFactory.create, FeedbackApi.upload submitFeedback,
// JsonUtils.putValue (the feedback id read, "" by default) getStringOrDefault.
public class FeedbackManager {

    /**
     * Package-private so LogFileObserver can store its subscription here in onSubscribe and
     * dispose it once it has handed the collected files to uploadFeedback.
     */
    Disposable logDisposable;
    /**
     * Set in onSubscribe of the upload chain; while RxHelper.isActive reports it active,
     * uploadFeedback returns at once.
     */
    private Disposable uploadDisposable;

    /**
     * Its submitFeedback call receives the finished multipart body, and the result is wrapped by
     * AcgHttpUtil.wrapObservable.
     */
    private FeedbackApi apiService;

    /**
     * appInfo and extraInfo are each appended on their own line in the feedbackLog part, after the
     * user info.
     */
    private String appInfo;
    private String extraInfo;

    /**
     * 上传反馈内容、问题分类和日志文件
     */
    final void uploadFeedback(final List<File> logFileList, final String type, final String content, final String phone, final Callback2 listener) {
        // A call made while an upload is active is dropped silently, and its listener is never
        // called.
        if(RxHelper.isActive(uploadDisposable))
            return;
        // The body is built only once the log text arrives, because that text forms the tail of
        // the feedbackLog part.
        Logger2.readLog().flatMap(new Function<String, ObservableSource<FeedbackBean>>() {
            @Override
            public ObservableSource<FeedbackBean> apply(String logInfo) throws Exception {

                String entranceId = "iqiyi_comic_suggest";

                String authCookie = UserInfoHelper.getAuthCookie();
                String productVersion = "2.1.0";
                String deviceInfo = buildDeviceInfo();

                MultipartBody.Builder mulBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("entranceId", entranceId)
                        .addFormDataPart("authCookie", authCookie)
                        .addFormDataPart("productVersion", productVersion)
                        .addFormDataPart("content", content);
                // The phone part is omitted entirely when phone is null or empty.
                if (!TextUtils.isEmpty(phone)) {
                    mulBuilder.addFormDataPart("phone", phone);
                }
                mulBuilder.addFormDataPart("deviceInfo", deviceInfo);

                MediaType textType = MediaType.parse("application/json");
                // For type "crash" the builder yields [ {"type":"crash"}], which is sent as an
                // application/json part named "problems".
                StringBuilder problems = new StringBuilder();
                problems.append("[ ");
                problems.append("{\"type\":\"");
                problems.append(type);
                problems.append("\"");
                problems.append("}]");

                // ======上传选中的问题分类
                mulBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"problems\""), RequestBody.create(textType, problems.toString()));
                // ======同时上传文件
                StringBuilder build = new StringBuilder();
                // Each non-null file becomes its own "files" part under its file name and gets a
                // line in the summary. Null entries are skipped without a line. A null or empty
                // list writes "upload log file is empty" instead.
                if (logFileList != null && logFileList.size() > 0) {
                    for (int i = 0; i < logFileList.size(); i++) {
                        File logFile = logFileList.get(i);
                        if (logFile != null) {
                            MediaType fileType = MediaType.parse("multipart/form-data");
                            RequestBody fileBody = RequestBody.create(fileType, logFile);
                            mulBuilder.addFormDataPart("files", logFile.getName(), fileBody);

                            build.append("upload log file : ");
                            build.append(logFile.toString());
                            build.append("\n");
                        }
                    }
                } else {
                    build.append("upload log file is empty");
                    build.append("\n");
                }
                build.append("\n");
                // The parts join in this order: user info, a blank line, appInfo, extraInfo, the
                // file summary plus one empty line, and finally the log text read at the start.
                mulBuilder.addFormDataPart("feedbackLog", UserInfoHelper.getAcgUserInfo() + "\n\n" + appInfo + "\n" + extraInfo + "\n" + build.toString() + logInfo);

                MultipartBody body = mulBuilder.build();

                return AcgHttpUtil.wrapObservable(apiService.submitFeedback(body));
            }
        }).compose(TransformerFactory.create()).subscribe(new Observer<FeedbackBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Storing d here is what lets the guard at the top see this upload as active.
                uploadDisposable = d;
            }

            @Override
            public void onNext(FeedbackBean result) {

            }

            @Override
            public void onError(Throwable e) {
                // The upload is disposed on every error before the listener is told anything.
                RxHelper.dispose(uploadDisposable);
                if(e instanceof ApiException){
                    ApiException apiException = (ApiException)e;
                    // Only error code "20001" from an ApiException leads to onSuccess. Any other
                    // code, and any non-API error, falls through to onFailed.
                    if(apiException.getErrorCode().equals("20001")){
                        if(apiException.getExtraJsonData() != null) {
                            JsonUtils.getStringOrDefault(JsonUtils.parseJsonObject(apiException.getExtraJsonData()), "feedbackId", "");
                        }
                        if(listener != null)
                            listener.onSuccess();
                        return;
                    }
                }
                if(listener != null)
                    listener.onFailed();
            }

            @Override
            public void onComplete() {
                // On normal completion only the subscription is released; neither listener method
                // runs.
                RxHelper.dispose(uploadDisposable);
            }
        });
    }

    /**
     * Joins "key= value" pairs for app version, brand, model, SDK level and release with ";", with
     * no separator after the last pair.
     */
    private String buildDeviceInfo() {
        StringBuilder deviceInfoBuilder = new StringBuilder();
        String qiyiVersion = AppInfo.getVersionName();
        String phoneBrand = android.os.Build.BRAND;
        String phoneModel = android.os.Build.MODEL;
        int apiVersion = android.os.Build.VERSION.SDK_INT;
        String systemVersion = android.os.Build.VERSION.RELEASE;

        String deviceInfo = (deviceInfoBuilder.append("QiYi_Version= ").append(qiyiVersion).append(";")
                .append("Phone_Brand= ").append(phoneBrand).append(";").append("Phone Model= ")
                .append(phoneModel).append(";").append("SDK Version= ").append(apiVersion).append(";")
                .append("System Version= ").append(systemVersion)).toString();
        return deviceInfo;
    }

    /**
     * Result callback for uploadFeedback; at most one of its two methods runs per upload.
     */
    public interface Callback2 {
        void onSuccess();
        void onFailed();
    }

}
