/*
 * Prepares a local picture for upload, returns its bytes and updates the picture record along the
 * way. compress sets the MIME type from the file extension. GIFs are copied into the app's image
 * cache and read unchanged. Other images are decoded with power-of-two downsampling to fit
 * 4000x8000, rotated by the recorded degree and re-encoded as JPEG under 3 MiB. When nothing was
 * downsampled, reduced in quality or flagged by its extension, the original file's bytes are
 * copied instead of the re-encoded ones. The cache file produced becomes the record's path.
 */
package com.iqiyi.acg.feedpublishcomponent.publish.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.CommunityUploadPicture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用于图片压缩
 */

public class ImageCompressor {
    /**
     * Set lazily by getImageCacheDir, which does not create the directory on disk, so writers call
     * mkdirs themselves.
     */
    private static String cacheDir;
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Public and mutable; compress reads both limits when choosing the sample size.
     */
    public static int maxWidth = 4000;
    public static int maxHeight = 8000;

    public static String getImageCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = AppState.context.getCacheDir().getPath() + File.separator + "images";
        }
        return cacheDir;
    }

    public static byte[] compress(CommunityUploadPicture pictureItem) throws IOException {
        if (pictureItem == null) {
            return null;
        }
        AcgLog.error("CompressorUtil","compress pic : " + pictureItem.path+"\n");
        File tempFile = new File(pictureItem.path);
        if (!tempFile.exists()) {
            AcgLog.error("CompressorUtil", "file not exist:" + pictureItem.path + "\n");
            return null;
        }

        boolean needReDecode = false;
        String type = "jpeg";
        String[] split = pictureItem.path.split("\\.");
        if (split != null && split.length > 0) {
            // The type check lowercases the extension, so "GIF" counts as a GIF. The needReDecode
            // checks are case-sensitive, so "JPG" and "png" both mark the image for re-encoding. A
            // path without a dot yields the whole path as its last piece.
            type = TextUtils.equals("gif", split[split.length - 1].toLowerCase()) ? "image/gif" : "jpeg";
            needReDecode = !TextUtils.equals("gif", split[split.length - 1]) && !TextUtils.equals("jpeg", split[split.length - 1]) && !TextUtils.equals("jpg", split[split.length - 1]);
        }
        pictureItem.mimeType = type;

        if ("image/gif".equalsIgnoreCase(type) || tempFile.getName().startsWith(getImageCacheDir())) {
            AcgLog.log("CompressorUtil", "pic is gif");
            //gif格式直接拷贝或读取
            return copyAndReadBytes(pictureItem, tempFile);
        }else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the sample size can be chosen before
            // any pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(tempFile, options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(),options);


            if (pictureItem != null) {
                // After the full decode, outWidth and outHeight hold the sampled size; a 3000x9000
                // source decoded with sample 2 records 1500x4500.
                pictureItem.width = options.outWidth;
                pictureItem.height = options.outHeight;
            }
            AcgLog.error("LongFeedCacheManager", tempFile.getName()+"    " + "size compress end," + "width=" + options.outWidth + ",height=" + options.outHeight + "\n");

            if (bitmap == null) {
                return null;
            }
            //旋转图片
            bitmap = rotateBitmap(bitmap, pictureItem);

            //根据需要压缩图片
            int quality = 90;
            return compressBitmap(bitmap, pictureItem, quality, tempFile, options.inSampleSize, needReDecode);
        }
    }

    private static byte[] copyAndReadBytes(CommunityUploadPicture pictureItem, File sourceFile) {
        byte[] result = null;
        if (sourceFile != null && sourceFile.exists()) {
            // A millisecond timestamp prefix keeps copies of same-named files apart.
            String filePath = getImageCacheDir() + File.separator + System.currentTimeMillis() + "_" +
                    sourceFile.getName();
            if (!sourceFile.getName().startsWith(getImageCacheDir())) {
                try {
                    //拷贝到缓存目录
                    File cacheDirFile = new File(getImageCacheDir());
                    if (!cacheDirFile.exists()) {
                        cacheDirFile.mkdirs();
                    }

                    copyFile(sourceFile.getAbsolutePath(), filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    AcgLog.error("LongFeedCacheManager", e.getMessage());
                    return null;
                }
            }

            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(filePath);
                bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // Reads the file in 1 KiB chunks and holds the whole file in memory.
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                result = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (result != null) {
                // The record points to the cache copy only when reading it succeeded.
                pictureItem.path = filePath;
            }
        }

        return result;
    }

    private static boolean copyFile(String oldPath, String newPath) throws IOException {
        File source= new File(oldPath);
        if(!source.exists()) {
            return false;
        }

        File newTarget= new File(newPath);
        // An existing target counts as already copied; it is left untouched and the method returns
        // true.
        if(newTarget.exists()){
            return true;
        }

        //拷贝文件
        FileInputStream oldin = new FileInputStream(new File(oldPath)); //读入原文件
        FileOutputStream newout = null;
        byte[] b=new byte[1024];
        int n;

        File target = new File(newPath);
        try {
            newout = new  FileOutputStream(target);

            while((n=oldin.read(b))!=-1)
                newout.write(b, 0, n);
        } finally {
            // The nested finally closes the output even if closing the input throws.
            try {
                oldin.close();
            } finally {
                if (newout != null) {
                    newout.close();
                }
            }
        }

        AcgLog.error("LongFeedCacheManager",  "quality compress end size:"+target.length() +"\n");
        return true;
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, CommunityUploadPicture pictureItem) {
        if (pictureItem == null) {
            return bitmap;
        }

        int rotate = pictureItem.degree;

        // Only quarter turns of 90 or 270 are applied; 0, 180 and any other value return the
        // bitmap unchanged.
        if ((rotate == 90 || rotate == 270) && pictureItem != null) {
            AcgLog.error("LongFeedCacheManager",  "image roat:" + rotate + "\n");
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap rotateBitmap = null;
            try {
                rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // A quarter turn swaps the image's sides, so the recorded width and height are
                // swapped to match.
                int mod = pictureItem.width;
                pictureItem.width = pictureItem.height;
                pictureItem.height = mod;
            } catch (OutOfMemoryError e) {

            }

            // On OutOfMemoryError the unrotated bitmap is used and width and height keep their
            // values.
            if (rotateBitmap == null) {
                rotateBitmap = bitmap;
            }

            // The source is recycled only when a new rotated bitmap replaced it.
            if (bitmap != rotateBitmap) {
                bitmap.recycle();
            }

            return rotateBitmap;
        } else {
            return bitmap;
        }
    }

    private static int calculateInSampleSize(File sourceFile, BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        // Doubles the sample size until both sides fit, using integer division. For a 3000x9000
        // image, 9000/1 exceeds 8000; then 9000/2 = 4500 and 3000/2 = 1500 both fit, so the result
        // is 2.
        while (outHeight / inSampleSize > maxHeight || outWidth / inSampleSize > maxWidth) {
            inSampleSize *= 2;
        }

        AcgLog.error("LongFeedCacheManager", sourceFile.getName() + "," + "size compress:" + inSampleSize + "\n");
        return inSampleSize;
    }

    private static byte[] compressBitmap(Bitmap bitmap, CommunityUploadPicture pictureItem, int quality,
                                         File tempFile, int inSampleSize, boolean needReDecode) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The first encode, at quality 100, measures the full-quality size before any reduction.
        bitmap.compress(compressFormat, 100, bos);

        try {
            boolean needReset = false;
            // While the output is over 3 MiB (3145728 bytes), the bitmap is re-encoded at 90, then
            // 80, and so on, ten lower each round; the logged value is the next quality to try.
            while (bos.toByteArray().length > 3 * 1024 * 1024) {
                needReset = true;
                bos.reset();
                bitmap.compress(compressFormat, quality, bos);
                quality = quality - 10;
                AcgLog.error("LongFeedCacheManager",  "quality compress:" + quality +"\n");
            }

            // With no downsampling, no quality reduction and a gif, jpeg or jpg extension, the
            // untouched original file is copied and returned instead of the re-encoded bytes.
            if (inSampleSize == 1 && !needReset && !needReDecode) {
                return copyAndReadBytes(pictureItem, tempFile);
            }

            // The array is taken before the finally block resets the stream, so the returned bytes
            // are unaffected.
            byte[] result = bos.toByteArray();
            File targetDir = new File(getImageCacheDir());
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File targetFile = new File(targetDir, System.currentTimeMillis() + "_" + tempFile.getName());
            if (targetFile.exists()) {
                targetFile.delete();
            }
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile);
                fos.write(bos.toByteArray());
                fos.flush();
            } catch (Exception e) {
                AcgLog.error("LongFeedCacheManager", e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    bos.reset();
                    bos.close();
                    if(fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (result != null) {
                // The record keeps its old path if the cache file was not created.
                pictureItem.path = targetFile.exists()?targetFile.getAbsolutePath() : pictureItem.path;
            }
            AcgLog.error("LongFeedCacheManager",  "quality compress end size:" + targetFile.length() +"\n");
            return result;
        } catch (Exception e) {
            Log.d("CompressorUtil", e.getMessage() + "\n");
            return null;
        }
    }

}
