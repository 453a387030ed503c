/*
 * Describes one piece of feed content, text or image, with its type, size, format, status, several
 * image URL variants and text. It can be passed between Android components as a Parcelable and
 * stored with Java serialization. The Parcel constructor reads fields in the same order that
 * writeToParcel writes them. feedId and faceFocusPoint are not carried in the parcel, so a rebuilt
 * copy has feedId 0 and a null faceFocusPoint. FeedModel.getImageItems picks image entries by
 * comparing itemType with FEED_CONTENT_TYPE_IMG.
 */
package com.iqiyi.dataloader.beans.community;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FeedContentsBean implements Parcelable, Serializable {

    /**
     * Values for itemType; FeedModel.getImageItems keeps only items whose itemType equals
     * FEED_CONTENT_TYPE_IMG.
     */
    public static final int FEED_CONTENT_TYPE_TEXT = 1;
    public static final int FEED_CONTENT_TYPE_IMG = 2;

    /**
     * Has no accessor here and is neither written to nor read from the parcel, so parceled copies
     * get 0.
     */
    private long feedId;
    private int itemType;
    private int itemSubType;
    private int contentIndex;

    public int dynamic;
    public int formatType;
    public int width;
    public int height;
    public String status;
    public String imageUrl;
    public String httpOuterUrl;
    public String imageBigUrl;
    public String imageMiddleUrl;
    public String imageSmallUrl;
    /**
     * Not carried in the parcel and written as null by writeObject, so any copy made either way
     * has no focus point.
     */
    public PointF faceFocusPoint;
    private String text;

    public FeedContentsBean() {

    }

    /**
     * Sets only imageUrl; every other field keeps its default (0, null or false).
     */
    public FeedContentsBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * PointF is not Serializable, so faceFocusPoint is written as null, like in the parcel.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        PointF point = faceFocusPoint;
        faceFocusPoint = null;
        try {
            out.defaultWriteObject();
        } finally {
            // The restore runs in finally, so the live object gets its focus point back even when
            // defaultWriteObject throws.
            faceFocusPoint = point;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one method must go in the
     * same position in the other, or every later value shifts.
     */
    protected FeedContentsBean(Parcel in) {
        itemType = in.readInt();
        itemSubType = in.readInt();
        contentIndex = in.readInt();
        dynamic = in.readInt();
        formatType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        status = in.readString();
        imageUrl = in.readString();
        httpOuterUrl = in.readString();
        imageBigUrl = in.readString();
        imageMiddleUrl = in.readString();
        imageSmallUrl = in.readString();
        text = in.readString();
    }

    public static final Creator<FeedContentsBean> CREATOR = new Creator<FeedContentsBean>() {
        @Override
        public FeedContentsBean createFromParcel(Parcel in) {
            return new FeedContentsBean(in);
        }

        @Override
        public FeedContentsBean[] newArray(int size) {
            return new FeedContentsBean[size];
        }
    };

    public int getContentIndex() {
        return contentIndex;
    }

    public int getDynamic() {
        return dynamic;
    }

    public int getFormatType() {
        return formatType;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getItemSubType() {
        return itemSubType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public boolean isGif() {
        // formatType equal to 2 is enough on its own; otherwise MimeTypeUtils.isGifUrl judges the
        // imageUrl, so either check can make this true.
        return formatType == 2 || MimeTypeUtils.isGifUrl(imageUrl);
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemSubType(int itemSubType) {
        this.itemSubType = itemSubType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Prints only the size and the four image URLs; types, status, text and httpOuterUrl are
        // left out.
        return "FeedContentsBean{" +
                "width=" + width +
                ", height=" + height +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageBigUrl='" + imageBigUrl + '\'' +
                ", imageMiddleUrl='" + imageMiddleUrl + '\'' +
                ", imageSmallUrl='" + imageSmallUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven ints followed by seven strings, in the order the Parcel constructor reads them
        // back.
        dest.writeInt(itemType);
        dest.writeInt(itemSubType);
        dest.writeInt(contentIndex);
        dest.writeInt(dynamic);
        dest.writeInt(formatType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(status);
        dest.writeString(imageUrl);
        dest.writeString(httpOuterUrl);
        dest.writeString(imageBigUrl);
        dest.writeString(imageMiddleUrl);
        dest.writeString(imageSmallUrl);
        dest.writeString(text);
    }
}
