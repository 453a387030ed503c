/*
 * Writes a bitmap as a quality-100 JPEG into a captures folder, named after the app package, on
 * external storage, then asks the media store to list it. saveBitmap is the entry point: on API 23
 * and later it checks write-storage permission before handing off to saveBitmapToGallery. The file
 * is registered through insertImage first. If that gives no result, a media scan is used on API 19
 * and later, or a mount broadcast on older versions.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapGallerySaver {

    /**
     * Returns the written file, or null when the context or bitmap is null, an Activity is
     * finishing, the folder cannot be made, or writing fails.
     */
    private static File saveBitmapToGallery(final Context context, Bitmap bitmap) {
        // Only an Activity context is checked for finishing; other contexts go on to save.
        if (context == null || (context instanceof Activity && ((Activity)context).isFinishing()) || bitmap == null){
            return null;
        }
        // The name is the current time in milliseconds, so two saves in the same millisecond share
        // a name and the later one overwrites the earlier file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file;
        File appDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        File captureDir = new File(appDir, "captures");
        // mkdirs returns false when the folder already exists, so isDirectory decides whether that
        // case is still usable.
        if (!captureDir.mkdirs() && !captureDir.isDirectory()) {
            file = null;
            return null;
        } else {
            file = new File(captureDir, fileName);
        }
        // If the folder could not be made, null is returned above before any stream is opened.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 第一种方法
        String insertedUrl = null;
        try {
            // insertImage failing logs the error and falls back to a scan; the file on disk is
            // still returned.
            insertedUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 第二种方法
        if (insertedUrl == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        } else if (insertedUrl == null) {// 第三种方法
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
        return file;
    }

    /**
     * Returns null without saving when permission is missing. An Activity also gets a permission
     * request, so the caller has to call again once it is granted; other contexts just get null.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查 sdcard 上存储的权限
            int permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
                            AcgBaseCompatActivity.PERMISSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                }
                return null;
            }
        }
        return saveBitmapToGallery(context, bitmap);
    }
}
