package com.iqiyi.acg.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.iqiyi.dataloader.beans.imagepicker.ImageFolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's state for one picking session: the folders that ImageDataSource found, the images
 * chosen so far (in the order chosen) and the file that the camera writes to.
 */
public class ImagePicker {
    /** The result extra of the grid (RESULT_OK): the chosen images, an ArrayList of ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private static ImagePicker sInstance;

    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private List<ImageFolder> imageFolders = new ArrayList<>();
    private int selectLimit = 9;
    private File captureFile;

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders == null ? new ArrayList<ImageFolder>() : imageFolders;
    }

    public List<ImageFolder> getImageFolders() {
        return imageFolders;
    }

    /**
     * Adds the image (isAdd) or takes it out. An image already chosen is not added twice, and none
     * is added past the limit; returns whether the selection changed.
     */
    public boolean selectImage(int position, ImageItem item, boolean isAdd) {
        if (item == null) {
            return false;
        }
        if (isAdd) {
            if (selectedImages.contains(item) || selectedImages.size() >= selectLimit) {
                return false;
            }
            selectedImages.add(item);
            return true;
        }
        return selectedImages.remove(item);
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void clearSelection() {
        selectedImages.clear();
    }

    public File getCaptureFile() {
        return captureFile;
    }

    /**
     * Opens the camera, which writes its picture to a new file in the app's cache; the file is
     * handed to the camera through the app's file provider. The caller's onActivityResult gets
     * requestCode, and the picture is then at getCaptureFile().
     */
    public void takePicture(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        captureFile = new File(new File(dir, "camera"), "IMG_" + System.currentTimeMillis() + ".jpg");
        captureFile.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", captureFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void addToGallery(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
