/*
 * Loads images from the MediaStore external images table through a CursorLoader, groups them into
 * folders by parent directory, and hands the result to ImagePicker and a listener. The constructor
 * starts loader 0 for every image, or loader 1 with a path in a bundle for images whose path
 * contains it. onCreateLoader builds the matching query, newest added first, and onLoadFinished
 * rebuilds imageFolders from the cursor. The folder list object is reused and cleared on every
 * load, so ImagePicker and the listener receive that same instance each time.
 */
package com.iqiyi.acg.imagepicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.iqiyi.dataloader.beans.imagepicker.ImageFolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 专门负责加载手机的所有图片
 */
public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * 依然采用MediaStore这个api
     */
    private final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, //图片的显示名称  aaa.jpg
            MediaStore.Images.Media.DATA, //图片的真实路径  /storage/emulated/0/pp/downloader/wallpaper/aaa.jpg
            MediaStore.Images.Media.SIZE, //图片的大小，long型  132492
            MediaStore.Images.Media.WIDTH, //图片的宽度，int型  1920
            MediaStore.Images.Media.HEIGHT, //图片的高度，int型  1080
            MediaStore.Images.Media.MIME_TYPE, //图片的类型     image/jpeg
            MediaStore.Images.Media.DATE_ADDED //图片被添加的时间，long型  1450518608
    };

    /**
     * Used for the LoaderManager, as the CursorLoader context, and for the all-images folder name.
     */
    private FragmentActivity activity;
    private OnImagesLoadedListener loadedListener; //图片加载完成的监听
    private ArrayList<ImageFolder> imageFolders = new ArrayList<>(); //所有的图片文件夹

    /**
     * A null path selects loader 0; any other value selects loader 1, and onCreateLoader reads it
     * back under the key "path".
     */
    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener) {
        this.activity = activity;
        this.loadedListener = loadedListener;

        LoaderManager loaderManager = activity.getSupportLoaderManager();
        if (path == null) {
            loaderManager.initLoader(0, null, this); //加载所有的图片
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(1, bundle, this); //加载指定文件夹的图片；
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Folders are rebuilt on every load. A null cursor or a cursor with no rows still delivers
        // an empty list to ImagePicker and the listener.
        imageFolders.clear();
        if (data != null) {
            ArrayList<ImageItem> allImages = new ArrayList<>(); //所有图片的集合,不分文件夹！
            if (!data.moveToFirst()) {
                ImagePicker.getInstance().setImageFolders(imageFolders);
                loadedListener.onImagesLoaded(imageFolders);
                return;
            }
            do {
                // A continue inside a do-while still runs moveToNext, so skipped rows don't end
                // the loop.
                if (data.getColumnCount() == 0) { //没有数据的情况，直接跳过
                    continue;
                }

                //查询数据
                String imageName = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String imagePath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long imageSize = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                int imageWidth = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                int imageHeight = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                String imageMimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                long imageAddTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));

                // Rows whose file is gone are left out of both the folder lists and the all-images
                // list.
                File imageFile = new File(imagePath);
                if (!imageFile.exists()) { //文件不存在，可能图片路径不对
                    continue;
                }

                //创建一张图片对象
                ImageItem imageItem = new ImageItem();
                imageItem.name = imageName;
                imageItem.path = imagePath;
                // A reported size of zero or less falls back to the file's length on disk.
                if (imageSize > 0) {
                    imageItem.size = imageSize;
                } else {
                    imageItem.size = new File(imagePath).length(); //有可能size -1  就再次修复一下
                }
                imageItem.width = imageWidth;
                imageItem.height = imageHeight;
                imageItem.mimeType = imageMimeType;
                imageItem.addTime = imageAddTime;
                allImages.add(imageItem);

                //根据父路径分类存放图片
                File imageParentFile = new File(imagePath).getParentFile();
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.name = imageParentFile.getName();
                imageFolder.path = imageParentFile.getAbsolutePath();

                // Because the cursor is newest first, each folder's cover is its newest image. For
                // example rows a in X, b in Y, c in X give folder X with a and c and folder Y with
                // b.
                if (!imageFolders.contains(imageFolder)) {
                    ArrayList<ImageItem> images = new ArrayList<>();
                    images.add(imageItem);
                    imageFolder.cover = imageItem; //每个文件夹的第一张图片都是封面
                    imageFolder.images = images;
                    imageFolders.add(imageFolder);
                } else {
                    ImageFolder folder = imageFolders.get(imageFolders.indexOf(imageFolder)); //indexOf方法需要重写
                    folder.images.add(imageItem);
                }
            } while (data.moveToNext());
            // getCount is above zero once moveToFirst has succeeded, so allImages decides: it
            // stays empty when every row was skipped, and then no all-images folder is added. With
            // the rows a, b, c above, the list becomes all images (a, b, c), X, Y.
            if (data.getCount() > 0 && allImages.size() > 0) {
                ImageFolder folder = new ImageFolder(); //手动的添加【所有图片】这个文件夹
                folder.name = activity.getResources().getString(R.string.all_images);
                folder.path = "/";
                folder.cover = allImages.get(0);
                folder.images = allImages;
                imageFolders.add(0, folder);
            }
        }

        ImagePicker.getInstance().setImageFolders(imageFolders);

        loadedListener.onImagesLoaded(imageFolders);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        //这里可以根据不同的Id（我们传入的0、1）分别创建不同的CursorLoader
        CursorLoader cursorLoader = null;
        // Both queries sort by date added, descending; any id other than 0 or 1 returns null.
        if (id == 0) {
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[6] + " DESC");
        }
        if (id == 1) {
            // The path is wrapped in % wildcards, so it matches anywhere in the stored path, for
            // example DCIM matches /storage/emulated/0/DCIM/Camera/a.jpg.
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, IMAGE_PROJECTION[1] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"}, IMAGE_PROJECTION[6] + " DESC");
        }
        return cursorLoader;
    }

    /**
     * Nothing is released here; imageFolders keeps the folders from the last load.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    //所有图片加载完成后的回调接口
    public interface OnImagesLoadedListener {
        /**
         * Called on every finished load with the rebuilt folder list, which may be empty.
         */
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
