/*
 * Carries a download request across Android component or process boundaries as a Parcelable. The
 * request holds a type, one or several download objects, URLs, a title, a tag, a retry count,
 * flags and a Bundle of extras. Parcel reads are positional, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.iqiyi.video.download.filedownload.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadExBean implements Parcelable{
    /**
     * Rebuilds instances through the protected Parcel constructor. newArray supplies the typed
     * array Android needs when it unparcels arrays of this bean.
     */
    public static final Creator<FileDownloadExBean> CREATOR = new Creator<FileDownloadExBean>() {
        @Override
        public FileDownloadExBean createFromParcel(Parcel in) {
            return new FileDownloadExBean(in);
        }

        @Override
        public FileDownloadExBean[] newArray(int size) {
            return new FileDownloadExBean[size];
        }
    };

    private int downloadType;
    private FileDownloadObject downloadObject;
    private List<FileDownloadObject> downloadObjects;
    private List<String> urls;
    private String title;
    private String tag;
    private int retryCount;
    private int flags;
    /**
     * Kept in memory only: writeToParcel does not write it, so a copy rebuilt from a Parcel has it
     * null.
     */
    private Object extra;
    private Bundle extras;

    public FileDownloadExBean() {
    }

    public FileDownloadExBean(int downloadType){
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public Bundle getExtras() {
        return extras;
    }

    public FileDownloadObject getDownloadObject() {
        return downloadObject;
    }

    public List<FileDownloadObject> getDownloadObjects() {
        return downloadObjects;
    }

    public Object getExtra(){
        return extra;
    }

    public void setDownloadObject(FileDownloadObject object) {
        downloadObject = object;
    }

    public List<String> getUrls() {
        return urls;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returning 0 declares that the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor reads it back in the
        // same sequence. Adding or moving a field here means changing both places together.
        dest.writeInt(downloadType);
        dest.writeParcelable(downloadObject, flags);
        dest.writeList(downloadObjects);
        dest.writeList(urls);
        dest.writeString(title);
        dest.writeString(tag);
        dest.writeInt(retryCount);
        // this.flags is the bean's own field. It is not the flags parameter, which is only passed
        // on to writeParcelable.
        dest.writeInt(this.flags);
        dest.writeBundle(extras);
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Reads mirror writeToParcel one for one. The FileDownloadObject class loader is needed to
     * recreate the single parcelled object and the list contents.
     */
    protected FileDownloadExBean(Parcel in) {
        this.downloadType = in.readInt();
        this.downloadObject = in.readParcelable(FileDownloadObject.class.getClassLoader());
        this.downloadObjects = (List<FileDownloadObject>) in.readArrayList(FileDownloadObject.class.getClassLoader());
        this.urls = in.readArrayList(String.class.getClassLoader());
        this.title = in.readString();
        this.tag = in.readString();
        this.retryCount = in.readInt();
        this.flags = in.readInt();
        extras = in.readBundle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

}
