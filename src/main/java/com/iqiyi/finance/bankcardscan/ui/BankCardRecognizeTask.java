/*
 * Recognizes a bank card off the main thread. It scales the captured bitmap to at most 640 pixels
 * wide and encodes it as JPEG, then uploads the bytes with OkHttp. It posts the returned image URL
 * in a signed form to a recognition service and crops the bitmap around the reported card number
 * region. doInBackground runs these steps in order, checks for cancellation between them, and
 * returns null on any failure. onPostExecute then either returns the number and the cropped bitmap
 * to the CaptureActivity and finishes it, or shows a network-failure toast and schedules a
 * restart.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.helper.ScanHelper;
import com.iqiyi.finance.bankcardscan.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class BankCardRecognizeTask extends AsyncTask<Void, Integer, Bundle> {

    private static final int TARGET_IMAGE_WIDTH = 640;
    private static final int PROGRESS_FAILED = 1; // 失败
    private static final int PROGRESS_CANCEL = 2; // 取消

    // 上传
    private static final int PROGRESS_UPLOAD_START = 10;
    private static final int PROGRESS_UPLOAD_SUCCESS = 11;
    private static final int PROGRESS_UPLOAD_FAILED = 12;

    // 识别
    private static final int PROGRESS_RECOGNIZE_START = 20;
    private static final int PROGRESS_RECOGNIZE_SUCCESS = 21;
    private static final int PROGRESS_RECOGNIZE_FAILED = 22;

    private static final String TAG =
            BankCardRecognizeTask.class.getSimpleName();

    private static final String QICHUAN_RESULT_SUCCESS = "A00000";
    private static final String PROXY_RESULT_SUCCESS = "10000";
    private static final int MAX_RETRY = 3;
    private static final String UPLOAD_HOST = "https://imageupload.example/common_upload";
    private static final String PROXY_HOST = "https://payments.example/bank/image/identify";
    /**
     * Held weakly; every use reads it through get() and gives up when the activity is gone.
     */
    private WeakReference<CaptureActivity> mActivityRef;
    /**
     * loadImageBytes and prepareResult may recycle this bitmap and swap in a scaled or cropped
     * one, so the bitmap passed to the constructor should not be reused afterwards.
     */
    private Bitmap mBitmap;
    private String mAuthCookie;
    /**
     * Built in doInBackground before the first request; doRequestSync assumes it is already set.
     */
    private OkHttpClient mOkHttpClient;

    BankCardRecognizeTask(final CaptureActivity activity, final Bitmap bitmap) {
        super();

        this.mBitmap = bitmap;
        this.mActivityRef = new WeakReference<>(activity);
        this.mAuthCookie = ScanHelper.getInstance().getAuthCookie();
    }

    /**
     * file_size is the byte length of the JPEG being posted, so the URL must be built from the
     * same array that is sent.
     */
    private String buildUploadUrl(String accessToken, int imageLength) {
        final StringBuilder sb = new StringBuilder(UPLOAD_HOST);
        sb.append("?qichuan_bizid=pay_scan_card")
                .append("&bizid=").append("jy_pay_prod")
                .append("&type=").append("prod")
                .append("&role=").append("card")
                .append("&business_type=image")
                .append("&file_type=jpg")
                .append("&file_size=").append(imageLength)
                .append("&access_token=").append(accessToken)
                .append("&auth_token=").append(this.mAuthCookie);
        return sb.toString();
    }

    /**
     * 若后台取消任务则退出
     */
    private void checkCancel() throws InterruptedException {
        // The thrown exception is caught in doInBackground, which then returns null.
        if (isCancelled()) {
            this.publishProgress(PROGRESS_CANCEL);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * 同步方式请求操作
     */
    private String doRequestSync(final Request request) {
        // On IOException the empty string is returned, which uploadImage and RecognizeResult.parse
        // both treat as failure.
        String result = "";
        try {
            result = mOkHttpClient.newCall(request).execute().body().string();
        }catch (IOException re) {

        }
        return result;
    }

    /**
     * 压缩图片大小
     */
    private byte[] loadImageBytes() {

        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }

        byte[] resultBytes = null;
        ByteArrayOutputStream baos = null;

        try {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            // Only wider images are scaled, keeping the aspect ratio with integer division; for
            // example, 1280x720 becomes 640x(640*720/1280) = 640x360.
            if (w > TARGET_IMAGE_WIDTH) {
                int newHeight = TARGET_IMAGE_WIDTH * h / w;
                Bitmap targetBitmap =
                        Bitmap.createScaledBitmap(mBitmap, TARGET_IMAGE_WIDTH, newHeight, false);
                // createScaledBitmap may return the source itself, so the source is recycled only
                // when a new bitmap was made.
                if (targetBitmap != mBitmap) {
                    mBitmap.recycle();
                    mBitmap = targetBitmap;
                }
            }
            baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            resultBytes = baos.toByteArray();
        } catch (Throwable e) {

        }
        // Runs after both success and failure; a failed encode leaves resultBytes null, which
        // doInBackground reports as PROGRESS_FAILED.
        StreamUtils.closeQuietly(baos);
        return resultBytes;
    }

    private Bundle prepareResult(final RecognizeResult result) {
        final Activity activity = this.mActivityRef.get();
        if (activity == null) {
            return null;
        }
        final Resources resources = activity.getResources();
        // The display box is the screen width minus twice the p_dimen_35 margin, by p_dimen_55
        // high. The recognized region is widened or heightened about its centre to match this
        // box's aspect ratio.
        final int margin = resources.getDimensionPixelSize(R.dimen.p_dimen_35) * 2;
        final int width = resources.getDisplayMetrics().widthPixels - margin;
        final int height = resources.getDimensionPixelSize(R.dimen.p_dimen_55);
        int rh = result.height;
        int rw = result.width;
        int rx = result.left;
        int ry = result.top;

        // 按显示框宽高比扩展识别区域，超出图片范围时使用原始区域
        if (width * rh > height * rw) {
            final int scaledWidth = width * rh / height;
            rx = rx - (scaledWidth - rw) / 2;
            rw = scaledWidth;
        } else {
            final int scaledHeight = height * rw / width;
            ry = ry - (scaledHeight - rh) / 2;
            rh = scaledHeight;
        }

        // If the expanded rectangle touches or crosses any bitmap edge, the unexpanded region
        // reported by the service is used instead.
        if (ry < 0 || ry + rh >= mBitmap.getHeight() || rx < 0 || rx + rw >= mBitmap.getWidth()) {
            rw = result.width;
            rh = result.height;
            rx = result.left;
            ry = result.top;
        }

        // The region coordinates are applied directly to the bitmap as left by loadImageBytes,
        // after any scaling.
        Bitmap croppedBitmap = Bitmap.createBitmap(mBitmap, rx, ry, rw, rh);
        // The source is recycled and dropped unless createBitmap returned it unchanged.
        if (croppedBitmap != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }

        final Bundle extras = new Bundle();
        extras.putString("extra.number", result.bankcardNo);
        extras.putParcelable("extra.bitmap", croppedBitmap);
        return extras;
    }

    /**
     * 识别银行卡号
     */
    private RecognizeResult recognizeCard(final String imageUrl) {
        // The map passed to generateSign holds only authCookie, version and url; sign is added
        // afterwards.
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", this.mAuthCookie);
        params.put("version", "1.0.0");
        params.put("url", imageUrl);
        final String sign = ScanHelper.getInstance().generateSign(params, this.mAuthCookie);
        params.put("sign", sign);

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        // FORCE_NETWORK makes OkHttp skip any cache, so each scan reaches the service.
        Request request = new Request.Builder().url(PROXY_HOST)
                .post(builder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String respJson = doRequestSync(request);
        RecognizeResult result = RecognizeResult.parse(respJson);

        return result;
    }

    /**
     * 上传图片
     */
    private String uploadImage(@NonNull byte[] imageBytes) {
        final CaptureActivity activity = this.mActivityRef.get();
        if (activity == null) {
            return "";
        }
        final String uploadUrl = buildUploadUrl(activity.getAccessToken(), imageBytes.length);
        final Request request =
                new Request.Builder().url(uploadUrl)
                        .post(RequestBody.create(MediaType.parse("image/jpeg"), imageBytes))
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
        String respJson = doRequestSync(request);
        // Returns the empty string for every failure: missing activity, no response, a non-success
        // code, no data object or malformed JSON. Only a success response yields the httpInnerUrl
        // value, and that value may itself be empty.
        if (!TextUtils.isEmpty(respJson)) {
            try {
                JSONObject jsonObject = new JSONObject(respJson);
                if (!QICHUAN_RESULT_SUCCESS.equals(jsonObject.optString("code"))) {
                    return "";
                }
                JSONObject dataJson = jsonObject.getJSONObject("data");
                if (dataJson == null) {
                    return "";
                }

                return dataJson.optString("httpInnerUrl", "");
            } catch (JSONException e) {
                return "";
            }
        }else {
            return "";
        }
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle result = null;
        try {
            checkCancel();
            final byte[] imageBytes = loadImageBytes();
            if (imageBytes == null) {
                publishProgress(PROGRESS_FAILED);
                return null;
            }

            checkCancel();
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            publishProgress(PROGRESS_UPLOAD_START);
            final String imageUrl = uploadImage(imageBytes);
            if (TextUtils.isEmpty(imageUrl)) {
                this.publishProgress(PROGRESS_UPLOAD_FAILED);
                return null;
            } else {
                this.publishProgress(PROGRESS_UPLOAD_SUCCESS);
            }

            checkCancel();
            this.publishProgress(PROGRESS_RECOGNIZE_START);
            final RecognizeResult recognizeResult = this.recognizeCard(imageUrl);
            // A parsed response whose result field is not 0 counts as a failure, just like an
            // unparsable one; result defaults to -2 when the field is missing.
            if (recognizeResult == null) {
                this.publishProgress(PROGRESS_RECOGNIZE_FAILED);
                return null;
            } else if (recognizeResult.result != 0) {
                this.publishProgress(PROGRESS_RECOGNIZE_FAILED);
                return null;
            } else {
                this.publishProgress(PROGRESS_RECOGNIZE_SUCCESS);
            }

            // Returns null when the activity is already gone.
            result = this.prepareResult(recognizeResult);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // no-op...
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // A cancelled task delivers nothing; otherwise the result is applied only while the
        // activity still exists and is resumed.
        if (isCancelled()) {
            return;
        }

        final CaptureActivity activity = this.mActivityRef.get();
        if (activity != null && activity.isActivityResumed()) {
            activity.progressView.setVisibility(View.GONE);

            if (result != null) {
                final Intent intent = new Intent();
                intent.putExtras(result);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                ScanHelper.getInstance().showToast(
                        activity, R.string.qy_w_bankcardscan_network_failed);
                activity.scheduleRestart();
            }
        }
        // Cleared after every non-cancelled completion, so the activity is no longer reachable
        // from this task.
        mActivityRef.clear();
    }

    private static class RecognizeResult {
        int result;          // 识别结果，0：成功
        String bankcardNo;   // 银行卡号
        int left;            // 银行卡号区域左上角x坐标
        int top;             // 银行卡号区域左上角y坐标
        int width;           // 银行卡号区域宽度
        int height;          // 银行卡号区域高度

        /**
         * Only a response whose code equals PROXY_RESULT_SUCCESS and that carries a data object
         * produces a result; missing coordinates default to 0.
         */
        static RecognizeResult parse(final String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (!PROXY_RESULT_SUCCESS.equals(jsonObject.optString("code", ""))) {
                    return null;
                }
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson == null) {
                    return null;
                }
                RecognizeResult result = new RecognizeResult();
                result.result = dataJson.optInt("result", -2);
                dataJson.optString("msg", "");
                result.bankcardNo = dataJson.optString("bankcard_no");
                result.left = dataJson.optInt("left");
                result.top = dataJson.optInt("top");
                result.width = dataJson.optInt("width");
                result.height = dataJson.optInt("height");

                return result;
            } catch (JSONException re) {

            }
            return null;
        }
    }
}
