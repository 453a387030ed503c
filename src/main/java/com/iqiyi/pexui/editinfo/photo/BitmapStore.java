/*
 * Saves a bitmap to a file path as a full-quality JPEG, replacing any existing file there, and
 * recycles a bitmap unless it is null or already recycled; both helpers are static and share no
 * state.
 */
package com.iqiyi.pexui.editinfo.photo;

import android.graphics.Bitmap;

import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.psdk.base.logging.PassportLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStore
{

    public static void saveBitmap(String path, Bitmap bitmap) 
    {
        File fi = new File(path);
        if(fi.exists()) {
            fi.delete();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            // The whole JPEG is built in memory first and then written in a single call; an
            // IOException is only logged, so the caller gets no signal that the file was not
            // written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] contentInByte = baos.toByteArray();
            outputStream.write(contentInByte);
            outputStream.flush();
        } catch (IOException pe) {
            PassportLog.logDebug("PsdkFileUtils", pe.getMessage());    
        }  finally {
            if (outputStream != null) {
                CallerUtils.closeQuietly(outputStream);
            }
        }
    }

    public static void recycle(Bitmap cropBitmap) 
    {
        if(cropBitmap != null && !cropBitmap.isRecycled()){
            cropBitmap.recycle();
        }
    }

}
