/*
 * Holds one feed publish request: its global id, draft id, text, image paths, progress, status
 * code and owner. It also keeps a per-file-id map of ImageEntity. Java serialization stores the
 * plain fields by default, then writes the map as one extra object after them. readObject reads
 * that object back in the same order and rebuilds the map.
 */
package org.velreren.video.module.qypage.exbean;

import android.support.v4.util.ArrayMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable, so serialVersionUID must stay fixed for saved drafts to keep loading; every field
 * type here is serializable too, except the image entity map, which is written as a HashMap copy.
 */
public class FeedPublishEntity implements Serializable {
    /**
     * Codes for the status field. Because a new entity starts with status 0, it begins at
     * STATUS_START until setStatus runs.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_PROCESSING = 3;
    public static final int STATUS_UPLOAD_SUCCEED = 4;
    private static final long serialVersionUID = 8508469756106674147L;
    // 发布请求的全局唯一标识
    private String qpId;
    private String description;
    // 草稿箱id
    private String feedId;
    private boolean isTextOnlyModel;
    private boolean isNeedDelete;
    private String title;
    private int progress;
    private int status;
    private String userId;
    private ArrayList<String> imagePathList;
    // fileId -> ImageEntity
    private transient ArrayMap<String, ImageEntity> imageEntities;

    public FeedPublishEntity(String qpId, String feedId) {
        this.qpId = qpId;
        this.feedId = feedId;
    }

    public String getDescription() {
        return description;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFilePath() {
        return "";
    }

    public ArrayMap<String, ImageEntity> getImageEntities() {
        return imageEntities;
    }

    public ArrayList<String> getImagePathList() {
        return imagePathList;
    }

    public int getImageSize() {
        // A null list counts as zero images.
        return imagePathList == null ? 0 : imagePathList.size();
    }

    public int getProgress() {
        return progress;
    }

    public String getQpId() {
        return qpId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNeedDelete() {
        return isNeedDelete;
    }

    public boolean isTextOnlyModel() {
        return isTextOnlyModel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFileId(String feedId) {
        this.feedId = feedId;
    }

    public void setImageEntities(ArrayMap<String, ImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public void setImagePathList(ArrayList<String> imagePathList) {
        this.imagePathList = imagePathList;
    }

    public void setNeedDelete(boolean isNeedDelete) {
        this.isNeedDelete = isNeedDelete;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQpId(String qpId) {
        this.qpId = qpId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTextOnlyModel(boolean isTextOnlyModel) {
        this.isTextOnlyModel = isTextOnlyModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Must come after defaultWriteObject, because readObject reads the default fields first
        // and this map second. A null map is written as null so the reader can tell it apart from
        // an empty one.
        out.writeObject(imageEntities == null ? null : new HashMap<String, ImageEntity>(imageEntities));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // The cast is unchecked, so wrong entry types would only fail later, when the entries
            // are used.
            Map<String, ImageEntity> map = (Map<String, ImageEntity>) in.readObject();
            // A stored null leaves imageEntities null, matching what was written.
            if (map != null) {
                // Sizing the ArrayMap to the map's size avoids growing it while putAll copies the
                // entries.
                imageEntities = new ArrayMap<String, ImageEntity>(map.size());
                imageEntities.putAll(map);
            }
        } catch (OptionalDataException e) {
            // Older drafts carry no image entity map.
        }
    }
}
