/*
 * Groups picked images by the folder that holds them, with one image as the cover. Two folders are
 * equal when their name and path both match, ignoring case.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public String name;                   //当前文件夹的名字
    public String path;                   //当前文件夹的路径
    public ImageItem cover;              //当前文件夹需要要显示的缩略图，默认为最近的一次图片
    public ArrayList<ImageItem> images;     //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageFolder) {
            ImageFolder that = (ImageFolder) o;
            return this.path.equalsIgnoreCase(that.path) && this.name.equalsIgnoreCase(that.name);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // The hash uses only the two lengths, with null counted as 0, so folders that are equal
        // ignoring case get the same hash. E.g. name "Camera" and path "/sdcard/DCIM/Camera" give
        // 6 + 19 = 25.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
            return (name == null ? 0 : name.length()) + (path == null ? 0 : path.length());
        }

        return name.length() + path.length();
    }

}
