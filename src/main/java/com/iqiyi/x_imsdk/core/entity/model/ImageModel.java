/*
 * Describes an image attachment: remote URL, checksum, extension, size, name, pixel dimensions,
 * and thumbnail and file paths. ModelFactory.parseImage fills it from a JSON object whose keys are
 * the PARAM_KEY_SUB_* constants. The class moves between Android components through Parcel, where
 * writeToParcel and the Parcel constructor must keep one field order. It is also marked
 * Serializable, and its fields are all Strings or primitives.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageModel extends BaseModel implements Serializable, Parcelable {

    private String url;
    private String md5;
    private String extension;
    /**
     * Read with optLong, so values past the int range are not cut short.
     */
    private long size;
    private String name;
    /**
     * Width and height stay 0 when the JSON has no w or h key, because optInt falls back to 0.
     */
    private int width;
    private int height;
    private String thumbPath;
    private String filePath;

    /**
     * JSON key names read by ModelFactory.parseImage; changing one changes which server key fills
     * which field.
     */
    public static final String PARAM_KEY_SUB_FILEPATH = "filepath";
    public static final String PARAM_KEY_SUB_THUMBNAIL = "thumbnail";
    public static final String PARAM_KEY_SUB_URL = "url";
    public static final String PARAM_KEY_SUB_MD5 = "md5";
    public static final String PARAM_KEY_SUB_NAME = "name";
    public static final String PARAM_KEY_SUB_EXT = "ext";
    public static final String PARAM_KEY_SUB_W = "w";
    public static final String PARAM_KEY_SUB_H = "h";
    public static final String PARAM_KEY_SUB_SIZE = "size";

    public ImageModel() {

    }

    public String getExtension() {
        return extension;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Unlike CustomModel and RichTxtModel, this returns a stored URL. It is null on a fresh
     * instance, but a parsed model with no url key holds an empty string, since optString returns
     * "".
     */
    @Override
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "ImageModel{" +
                ", url=" + url +
                ", md5=" + md5 +
                ", extension=" + extension +
                ", size=" + size +
                ", name=" + name +
                ", width=" + width +
                ", height=" + height +
                ", thumbPath=" + thumbPath +
                ", filePath=" + filePath +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine values in a fixed order: url, md5, extension, size, name, width, height,
     * thumbPath, filePath. The Parcel constructor must read them back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(md5);
        dest.writeString(extension);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(thumbPath);
        dest.writeString(filePath);
    }

    /**
     * Lets Android rebuild single ImageModel instances and arrays of them from a Parcel.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read, so a new field needs a write and a read at the same
     * position in both methods.
     */
    public ImageModel(Parcel in) {
        this.url = in.readString();
        this.md5 = in.readString();
        this.extension = in.readString();
        this.size = in.readLong();
        this.name = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbPath = in.readString();
        this.filePath = in.readString();
    }
}
