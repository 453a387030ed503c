/*
 * Runs bank card recognition off the main thread for one captured frame: doInBackground shrinks
 * the bitmap to JPEG, uploads the bytes, sends the returned file URL to the recognition endpoint,
 * then crops the card region from the same bitmap and returns it with the card number in a Bundle.
 * The bitmap field is shared state: compression may replace it with a scaled copy and cropping
 * recycles it, so these steps must run in that order. onPostExecute hands a non-null Bundle back
 * to CaptureActivity as its result, or shows a toast and restarts decoding when the Bundle is
 * null.
 */
package com.velreren.financesdk.forpay.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.ToastUtils2;
import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.util.AuthCookieHelper;
import com.velreren.financesdk.forpay.util.IoUtils;
import com.velreren.financesdk.forpay.util.PaySignUtils;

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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity only through a WeakReference so a long network call does not keep a closed
 * activity alive; each step that needs the activity checks for null and gives up.
 */
class BankCardScanTask extends AsyncTask<Void, Integer, Bundle> {
    private static final String TAG = BankCardScanTask.class.getSimpleName();

    private Bitmap bitmap;
    private WeakReference<CaptureActivity> activityRef;
    /**
     * Read once at construction and reused as an upload URL parameter, as a form field and as the
     * signing key in recognizeBankCard.
     */
    private String authCookie;
    /**
     * Built in doInBackground just before the first request; executeRequest dereferences it, so no
     * request may be made before that point.
     */
    private OkHttpClient httpClient;

    BankCardScanTask(CaptureActivity activity, Bitmap bitmap) {
        this.bitmap = bitmap;
        activityRef = new WeakReference<CaptureActivity>(activity);
        authCookie = AuthCookieHelper.getAuthCookie();
    }

    /**
     * fileSize is the JPEG byte length, so the URL can only be built after compression.
     */
    private String buildUploadUrl(String accessToken, int fileSize) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://upload.example/common_upload");
        builder.append("?qichuan_bizid=pay_scan_card");
        builder.append("&bizid=jy_pay_prod&type=prod&role=card");
        builder.append("&business_type=image&file_type=jpg");
        builder.append("&file_size=").append(fileSize);
        builder.append("&access_token=").append(accessToken);
        builder.append("&auth_token=").append(authCookie);
        return builder.toString();
    }

    private byte[] compressBitmapToJpeg() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream os = null;
        byte[] imageData = null;
        try {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // Images wider than 640 px are scaled to 640 px wide, keeping the aspect ratio:
            // 1280x720 becomes 640x360 (640 * 720 / 1280 = 360). Narrower images are compressed
            // unchanged.
            if (width > 640) {
                int destWidth = 640;
                int destHeight = destWidth * height / width;
                Bitmap destBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
                // createScaledBitmap can return the same instance, and only a distinct copy allows
                // recycling the source. The field now points at the scaled copy, so the later crop
                // cuts from the same pixels that were uploaded.
                if (destBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = destBitmap;
                }
            }

            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            imageData = os.toByteArray();
            Logger.log(TAG, "JPEG bytes: " + imageData.length);
        } catch (Throwable e) {
            Logger.logException(e);
        } finally {
            IoUtils.closeQuietly(os);
        }
        return imageData;
    }

    /**
     * Returns the uploaded file's URL, or an empty string for every failure: activity gone, empty
     * response, unexpected code, missing data object or malformed JSON.
     */
    private String uploadImage(@NonNull byte[] imageData) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return "";
        }
        String uploadUrl = buildUploadUrl(activity.getAccessToken(), imageData.length);
        Request request = new Request.Builder().url(uploadUrl)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), imageData))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String responseData = executeRequest(request);
        if (TextUtils.isEmpty(responseData)) {
            return "";
        }

        try {
            JSONObject json = new JSONObject(responseData);
            if (!"A00000".equals(json.optString("code"))) {
                return "";
            }
            // getJSONObject throws rather than returning null when data is absent, so that case
            // ends in the catch below.
            JSONObject dataJson = json.getJSONObject("data");
            if (dataJson == null) {
                return "";
            }
            String fileUrl = dataJson.optString("httpInnerUrl", "");
            Logger.log(TAG, "File url is: " + fileUrl);
            return fileUrl;
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return "";
    }

    private ScanResult recognizeBankCard(String imageUrl) {
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", authCookie);
        params.put("version", "1.0.0");
        params.put("url", imageUrl);
        // The signature covers authCookie, version and url and is keyed with the auth cookie; sign
        // is added only afterwards so it is not part of its own input.
        String sign = PaySignUtils.buildSign(params, authCookie);
        params.put("sign", sign);
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url("https://pay.example/bank/image/identify")
                .post(builder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String responseData = executeRequest(request);

        // A failed request yields an empty body, for which parse returns null.
        return ScanResult.parse(responseData);
    }

    /**
     * Widens the detected box to the aspect ratio screenWidth:baseSize around its centre. If the
     * widened box leaves the bitmap, the raw detected box is used instead.
     */
    private Bundle cropCardImage(ScanResult scanResult) {
        CaptureActivity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.p_dimen_35);
        int screenWidth = resources.getDisplayMetrics().widthPixels - 2 * padding;
        int baseSize = resources.getDimensionPixelSize(R.dimen.p_dimen_55);
        int x, y, width, height;
        // Compares the box's aspect ratio with screenWidth:baseSize by cross-multiplying, which
        // keeps the test in integers. With screenWidth 1000, baseSize 600 and a 400x300 box, 1000
        // * 300 = 300000 > 600 * 400 = 240000, so the box is too narrow: width becomes 500, height
        // stays 300, and x moves left by 50 to keep the box centred.
        if (screenWidth * scanResult.height > baseSize * scanResult.width) {
            width = screenWidth * scanResult.height / baseSize;
            height = scanResult.height;
            x = scanResult.left - (width - scanResult.width) / 2;
            y = scanResult.top;
        } else {
            width = scanResult.width;
            height = baseSize * scanResult.width / screenWidth;
            x = scanResult.left;
            y = scanResult.top - (height - scanResult.height) / 2;
        }

        // If a point is out of bitmap bounds, use original parameters instead.
        if (y < 0 || y + height >= bitmap.getHeight() || x < 0 || x + width >= bitmap.getWidth()) {
            x = scanResult.left;
            y = scanResult.top;
            width = scanResult.width;
            height = scanResult.height;
        }
        // createBitmap may return the source itself when the region covers all of it; recycling
        // only a distinct copy keeps the returned bitmap usable.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        if (newBitmap != bitmap) {
            // Recycle source bitmap
            bitmap.recycle();
            bitmap = null;
        }

        Bundle bundle = new Bundle();
        // These keys travel in the result Intent that onPostExecute sets on the activity.
        bundle.putString("extra.number", scanResult.cardNumber);
        bundle.putParcelable("extra.bitmap", newBitmap);
        return bundle;
    }

    /**
     * Publishes 2 and throws; the catch in doInBackground logs the exception and returns null.
     */
    private void checkCancelled() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(2);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * Before each stage the task checks for cancellation, and most stages publish a start code and
     * an outcome code; every failure returns null instead of throwing.
     */
    @Override
    protected Bundle doInBackground(Void... voids) {
        try {
            // 1. Compress bitmap and generate bytes.
            checkCancelled();
            byte[] imageData = compressBitmapToJpeg();
            if (imageData == null) {
                Logger.log(TAG, "Failed to load bytes from bitmap.");
                publishProgress(1);
                return null;
            }
            // 2. Upload file.
            checkCancelled();
            // Timeouts allow 10 s to connect and 30 s each to write and read, which covers the
            // image upload.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            publishProgress(10);
            String fileUrl = uploadImage(imageData);
            if (TextUtils.isEmpty(fileUrl)) {
                publishProgress(12);
                return null;
            } else {
                publishProgress(11);
            }

            // 3. Recognize image.
            checkCancelled();
            publishProgress(20);
            ScanResult scanResult = recognizeBankCard(fileUrl);
            if (scanResult == null) {
                publishProgress(22);
                Logger.log(TAG, "Failed to parse result");
                return null;
            }
            // parse sets resultCode to -2 when the field is missing, so only an explicit 0 counts
            // as success.
            if (scanResult.resultCode != 0) {
                publishProgress(22);
                Logger.log(TAG, "Failed " + scanResult.message);
                return null;
            }
            publishProgress(21);

            // 4. Crop the bitmap.
            return cropCardImage(scanResult);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        // After cancellation the result is dropped without touching the activity.
        if (isCancelled()) {
            return;
        }

        CaptureActivity activity = activityRef.get();
        // The result is delivered only to an activity that still exists and reports itself
        // running; otherwise the bundle is discarded.
        if (activity != null && activity.isRunning()) {
            activity.progressView.setVisibility(View.GONE);
            if (bundle != null) {
                Intent intent = new Intent();
                intent.putExtras(bundle);

                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                ToastUtils2.showToastResource(activity, R.string.qy_w_bankcardscan_network_failed);
                // A failed scan resumes camera decoding so the user can try another frame.
                activity.restartDecodeDelayed();
            }
        }

        // Cleared on every completion that was not cancelled, so the task keeps no reference to
        // the activity afterwards.
        activityRef.clear();
    }

    /**
     * Blocking call made on the background thread. An IOException leaves the empty string, which
     * every caller treats as failure. Only the status code and body length are logged.
     */
    private String executeRequest(Request request) {
        String responseData = "";
        try {
            Response response = httpClient.newCall(request).execute();
            Logger.log(TAG, "Http status: " + response.code());
            responseData = response.body().string();
            Logger.log(TAG, "Http response length: " + responseData.length());
        } catch (IOException e) {
            Logger.logException(e);
        }
        return responseData;
    }

    /**
     * Fields absent from the response keep optInt's default of 0 and optString's empty string,
     * except resultCode, which defaults to -2.
     */
    private static class ScanResult {
        String message;
        int resultCode;
        int left;
        int top;
        int width;
        int height;
        String cardNumber;

        /**
         * Returns null for an empty body, a top-level code other than the expected one, a missing
         * data object or malformed JSON.
         */
        static ScanResult parse(String responseData) {
            if (TextUtils.isEmpty(responseData)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(responseData);
                if (!"10000".equals(json.optString("code", ""))) {
                    return null;
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson == null) {
                    return null;
                }
                ScanResult scanResult = new ScanResult();
                scanResult.resultCode = dataJson.optInt("result", -2);
                scanResult.message = dataJson.optString("msg", "");
                scanResult.cardNumber = dataJson.optString("bankcard_no");
                scanResult.left = dataJson.optInt("left");
                scanResult.top = dataJson.optInt("top");
                scanResult.width = dataJson.optInt("width");
                scanResult.height = dataJson.optInt("height");
                return scanResult;
            } catch (JSONException e) {
                Logger.logException(e);
            }

            return null;
        }

    }
}
