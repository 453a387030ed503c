package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;

import org.velreren.android.video.ui.account.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the profile-edit pages: the temporary avatar files (taken by the camera, picked from
 * the album, cropped) and their URIs, the avatar bitmaps, the birthday and gender shown, and the
 * switch of the edit-info guide after a sign-in.
 */
public class TempImageUtil {
    private static final String TAG = "TempImageUtil";
    /** The largest side of an avatar kept, in pixels. */
    private static final int AVATAR_SIZE = 400;

    private static volatile boolean guideEnabled = true;

    // ---- the edit-info guide after a sign-in ----

    public static void setEnabled(boolean enabled) {
        guideEnabled = enabled;
    }

    public static boolean isEnabled() {
        return guideEnabled;
    }

    /** The guide is shown only to a user whose nickname or avatar is still unset. */
    public static boolean isAllowed() {
        return UserPrefs.isNickMissing() || UserPrefs.isIconMissing();
    }

    // ---- temporary files ----

    /** The path of the temporary image file named, in the app's cache. */
    public static String createTempPath(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name + ".jpg").getAbsolutePath();
    }

    public static String createTempFilePath(Context context, String name) {
        return createTempPath(context, name);
    }

    public static String getTempImagePath(Context context, String name) {
        return createTempPath(context, name);
    }

    public static void deleteTempFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                PassportLog.logDebug(TAG, "could not delete " + path);
            }
        }
    }

    public static void deleteTempImage(Context context, String name) {
        deleteTempFile(createTempPath(context, name));
    }

    public static void removeTempImages(Context context, String name) {
        deleteTempImage(context, name);
    }

    /** The URI the camera, album and crop intents write the file to. */
    public static Uri getTempUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }

    public static Uri getFileUri(Context context, String path) {
        return getTempUri(context, path);
    }

    public static Uri getImageUri(Context context, String path) {
        return getTempUri(context, path);
    }

    /** Whether the file a file URI names exists (content URIs are taken as present). */
    public static boolean isTempUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && new File(path).exists();
        }
        return true;
    }

    public static boolean fileExists(Uri uri) {
        return isTempUri(uri);
    }

    /** Lets every app that can take the intent read and write the URI. */
    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        if (context == null || intent == null || uri == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!"content".equals(uri.getScheme())) {
            return;
        }
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public static void grantUriPermissions(Context context, Intent intent, Uri uri) {
        grantUriPermission(context, intent, uri);
    }

    /**
     * Copies the stream into the file (replacing it); the caller keeps and closes the stream. A
     * failed copy is logged and leaves what was written (the callers crop whatever file stands).
     */
    public static void saveStreamToFile(String path, InputStream in) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            PassportLog.logDebug("TempImageUtil", "saveStreamToFile: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    PassportLog.logDebug("TempImageUtil", "saveStreamToFile close: " + e.getMessage());
                }
            }
        }
    }

    public static void copyStreamToFile(String path, InputStream in) {
        saveStreamToFile(path, in);
    }

    public static void copyToFile(String path, InputStream in) {
        saveStreamToFile(path, in);
    }

    /** The file path of a picked image's content URI (its data column); null if it has none. */
    public static String getImagePath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryImagePath(resolver, uri);
    }

    public static String queryImagePath(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            PassportLog.logDebug(TAG, "query image path: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        return getImagePath(resolver, uri);
    }

    public static String queryPathFromUri(ContentResolver resolver, Uri uri) {
        return queryImagePath(resolver, uri);
    }

    // ---- avatar bitmaps ----

    /** The image of the file, scaled down so that its larger side is at most the avatar size. */
    public static Bitmap decodeTempBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        while (largest / (sample * 2) >= AVATAR_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(Context context, String path) {
        return decodeTempBitmap(context, path);
    }

    public static Bitmap loadCompressedBitmap(Context context, String path) {
        return decodeTempBitmap(context, path);
    }

    /** The centre square of the bitmap at the avatar size (or smaller, never scaled up). */
    public static Bitmap normalizeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        if (side > AVATAR_SIZE) {
            square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        }
        return square;
    }

    /** The centre square of the bitmap cut to a circle (transparent outside). */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        Bitmap square = normalizeBitmap(bitmap);
        if (square == null) {
            return null;
        }
        int side = square.getWidth();
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, side, side);
        canvas.drawBitmap(square, rect, rect, paint);
        return output;
    }

    /** Writes the bitmap to the file as JPEG (PNG when it has transparency). */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            PassportLog.logDebug(TAG, "save bitmap: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A photo just taken: scaled down in place so the later steps read a small file. */
    public static void prepareCapturedImage(String path) {
        Bitmap bitmap = decodeTempBitmap(null, path);
        if (bitmap != null) {
            saveBitmap(path, bitmap);
        }
    }

    public static void processCapturedImage(String path) {
        prepareCapturedImage(path);
    }

    // ---- birthday, star sign, gender, city ----

    /** A "yyyy-MM-dd" date (the day may have one digit) as epoch millis; 0 if it is not one. */
    public static long parseDateToMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseDate(String date) {
        return parseDateToMillis(date);
    }

    public static long toTimestamp(String date) {
        return parseDateToMillis(date);
    }

    /** The birthday the passport keeps (epoch millis as text) as "yyyy-MM-dd"; "" if none. */
    public static String formatBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        try {
            long millis = Long.parseLong(birthday.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The first day of each sign, by month: the sign of a day before it is the month's first. */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** Starting with the sign of January's first days (Capricorn). */
    private static final int[] SIGNS = {
            R.string.psdk_astro_capricorn, R.string.psdk_astro_aquarius, R.string.psdk_astro_pisces,
            R.string.psdk_astro_aries, R.string.psdk_astro_taurus, R.string.psdk_astro_gemini,
            R.string.psdk_astro_cancer, R.string.psdk_astro_leo, R.string.psdk_astro_virgo,
            R.string.psdk_astro_libra, R.string.psdk_astro_scorpio, R.string.psdk_astro_sagittarius
    };

    /** The star sign of a day; month counts from 0 (January). */
    public static String getAstro(Context context, int month, int day) {
        if (month < 0 || month > 11) {
            return "";
        }
        int index = day < SIGN_START_DAY[month] ? month : (month + 1) % 12;
        return context.getString(SIGNS[index]);
    }

    /** "0" female, "1" male (as the passport keeps it); "" for anything else. */
    public static String getGenderLabel(Context context, String gender) {
        if ("0".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_female);
        } else if ("1".equals(gender)) {
            return context.getString(R.string.psdk_edit_info_male);
        }
        return "";
    }

    public static boolean isValidCityName(String city) {
        return !TextUtils.isEmpty(city) && !TextUtils.isEmpty(city.trim());
    }

    private TempImageUtil() {
    }
}
