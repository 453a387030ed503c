/*
 * Sends a user's feedback report, with log files attached, to the feedback service through one
 * shared instance. submit reads two log-file streams side by side and collects every file they
 * emit. It then calls doSubmit whether or not either read failed. doSubmit reads one more log
 * text, builds a multipart form from the user's input, device details, the files and any read
 * errors, and uploads it. Two disposables act as gates so that only one collection and one upload
 * run at a time, and two error strings carry read failures from the log streams into the form.
 */
package com.iqiyi.dataloader.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.api.ClientConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.HttpTransformer;
import com.iqiyi.acg.runtime.baseutils.log.LogToFileEngineImpl;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.baseutils.rx.TransformerFactory;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.FeedbackApi;
import com.iqiyi.dataloader.beans.FeedbackBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Submit user's feedback, include log files.<br/>
 * Call {@code submit} to submit feedback.
 */
public class FeedbackSubmitter {

    /**
     * Built lazily by getInstance; every later call returns this same object.
     */
    private static volatile FeedbackSubmitter instance;
    /**
     * Subscription of the log collection started by submit; while it is active, a new submit call
     * returns at once and its callback is never called.
     */
    private Disposable logDisposable;
    /**
     * Subscription of the upload; while it is active, doSubmit drops the new request without
     * calling its callback.
     */
    private Disposable submitDisposable;
    /**
     * Feedback API
     */
    private FeedbackApi feedbackApi;

    /**
     * Filled by doOnError when reading the log fails. It is attached to the feedbackLog part, so
     * the server sees why a file is missing. It is reset at the start of each submission.
     */
    private String sysLogError = "";
    /**
     * Same role as sysLogError for the stream read by getCrashLogs; it comes second in the
     * feedbackLog text.
     */
    private String crashLogError = "";


    /**
     * Runs once, because getInstance builds a single instance, so every upload shares this one
     * service built against the configured URL root.
     */
    private FeedbackSubmitter() {
        String urlRoot = ApiConfig.getUrlRoot();
        ClientConfig clientConfig = new ClientConfig(null, 300L, 60L, 60L);
        feedbackApi = ApiFactory.createServiceWithConfig(FeedbackApi.class, urlRoot, clientConfig);
    }

    /**
     * Joins the fields with ";" and no trailing separator, for example "...;SDK Version= 30;System
     * Version= 11".
     */
    private String buildDeviceInfo() {
        String brand = Build.BRAND;
        String phoneModel = Build.MODEL;
        int sdkVersionInt = Build.VERSION.SDK_INT;
        String systemVersion = Build.VERSION.RELEASE;
        return "QiYi_Version= " + AppInfo.getVersion() + ";"
                + "Phone_Brand= " + brand + ";"
                + "Phone Model= " + phoneModel + ";"
                + "SDK Version= " + sdkVersionInt + ";"
                + "System Version= " + systemVersion;
    }

    /**
     * Get crash logs as observable
     */
    private Observable<File> getCrashLogs() {
        // doOnError runs before the error goes downstream, so crashLogError is already set when
        // submit's observer calls doSubmit.
        return AcgLog.readVideoLog()
                .observeOn(Schedulers.io())
                .doOnError(e -> {
                    crashLogError = e.getMessage();
                });
    }

    /**
     * Same shape as getCrashLogs; a read failure is stored in sysLogError before submit's observer
     * sees it.
     */
    private Observable<File> getSysLogs() {
        return AcgLog.readNetLog()
                .observeOn(Schedulers.io())
                .doOnError(e -> {
                    sysLogError = e.getMessage();
                });
    }

    public static FeedbackSubmitter getInstance() {
        if (instance == null) {
            // instance is volatile. The lock serializes construction, and the outer
            // unsynchronized read sees a fully constructed object.
            synchronized (LogToFileEngineImpl.class) {
                if (instance == null) {
                    instance = new FeedbackSubmitter();
                }
            }
        }
        return instance;
    }

    /**
     * Call this method to submit feedback.
     *
     * @param feedbackType  type
     * @param description   description
     * @param feedbackPhone phone number
     * @param callback      callback
     */
    public void submit(final String feedbackType, final String description, final String feedbackPhone, final FeedbackCallback callback) {
        // A second submit during collection is dropped silently, so callers get no callback for
        // it.
        if (RxHelper.isActive(logDisposable)) {
            return;
        }
        // Filled from both log streams; it is only handed to doSubmit once the merged stream has
        // ended.
        final List<File> files = new ArrayList<>();
        // Cleared before the new read starts, so messages from an earlier submission are not sent
        // again.
        sysLogError = "";
        crashLogError = "";
        // mergeDelayError passes on files from both streams as they arrive and holds any error
        // until both have ended, so the files of a stream that succeeds are still collected when
        // the other one fails.
        Observable.mergeDelayError(getSysLogs(), getCrashLogs())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onNext(File file) {
                        files.add(file);
                    }

                    @Override
                    public void onComplete() {
                        // Both terminal paths submit with whatever files arrived, so a failed log
                        // read never stops the feedback itself.
                        doSubmit(files, feedbackType, description, feedbackPhone, callback);
                        RxHelper.dispose(logDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doSubmit(files, feedbackType, description, feedbackPhone, callback);
                        RxHelper.dispose(logDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so that the isActive check in submit sees a collection in
                        // progress.
                        logDisposable = d;
                    }
                });
    }

    private void doSubmit(List<File> files, final String type, final String description, final String phone, final FeedbackCallback callback) {
        if (RxHelper.isActive(submitDisposable)) {
            return;
        }
        // Builds and sends one request for each string readLog emits; that string s goes at the
        // end of the feedbackLog part.
        AcgLog.readLog()
                .flatMap(new Function<String, ObservableSource<FeedbackBean>>() {
                             @Override
                             public ObservableSource<FeedbackBean> apply(String s) throws Exception {
                                 MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                         .addFormDataPart("entranceId", "iqiyi_comic_suggest")
                                         .addFormDataPart("authCookie", UserInfoHelper.getAuthCookie())
                                         .addFormDataPart("productVersion", "1.6.5")
                                         .addFormDataPart("content", description);
                                 // The phone part is left out entirely when the user gave none.
                                 if (!TextUtils.isEmpty(phone)) {
                                     builder.addFormDataPart("phone", phone);
                                 }
                                 builder.addFormDataPart("deviceInfo", buildDeviceInfo());
                                 // Sends the type as a one-element JSON array, for example type
                                 // "2" gives [ {"type":"2"}].
                                 builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"problems\""),
                                         RequestBody.create(MediaType.parse("application/json"), "[ {\"type\":\"" + type + "\"}]"));


                                 StringBuilder sb = new StringBuilder();
                                 // Null entries are skipped, and each attached file is also listed
                                 // by path in sb; an empty or null list writes one "empty" line
                                 // instead.
                                 if (files != null && files.size() > 0) {
                                     for (int i = 0; i < files.size(); i++) {
                                         File file = files.get(i);
                                         if (file != null) {
                                             RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                             builder.addFormDataPart("files", file.getName(), fileBody);
                                             sb.append("upload log file : ");
                                             sb.append(file.toString());
                                             sb.append("\n");
                                         }
                                     }
                                 } else {
                                     sb.append("upload log file is empty\n");
                                 }

                                 sb.append("\n");
                                 // The text is laid out as user info, a blank line, the two read
                                 // errors on their own lines, the file list, a blank line, and
                                 // then the text from readLog.
                                 builder.addFormDataPart("feedbackLog", UserInfoHelper.getAcgUserInfo() + "\n\n" + sysLogError + "\n" + crashLogError + "\n" + sb.toString() + s);

                                 MultipartBody body = builder.build();

                                 return HttpTransformer.transform(feedbackApi.submitFeedback(body));
                             }
                         }
                )
                .compose(TransformerFactory.create())
                .subscribe(new Observer<FeedbackBean>() {
                    // Nothing is done with a delivered bean; the outcome reported to the callback
                    // is decided only in onError.
                    @Override
                    public void onNext(FeedbackBean feedbackBean) {

                    }

                    @Override
                    public void onComplete() {
                        // A normal completion releases the upload gate but calls neither callback
                        // method.
                        RxHelper.dispose(submitDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxHelper.dispose(submitDisposable);
                        // An ApiException whose error code is "20001" counts as a successful
                        // submission; any other error, or another exception type, calls onFailed.
                        boolean isOk = false;
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getErrorCode().equals("20001")) {
                                isOk = true;
                                if (apiException.getExtraJsonData() != null) {
                                    JsonUtils.getStringOrDefault(JsonUtils.parseJsonObject(apiException.getExtraJsonData()), "feedbackId", "");
                                }
                            }
                        }
                        if (isOk) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the isActive check at the start of doSubmit sees an
                        // upload in progress.
                        submitDisposable = d;
                    }
                });
    }

    /**
     * Reports the outcome decided in doSubmit's onError; either method may be skipped when the
     * callback passed in is null.
     */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailed();
    }

}
