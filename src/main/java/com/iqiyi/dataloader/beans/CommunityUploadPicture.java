/*
 * Describes one local image queued for upload: its path, type, size, rotation, focus point, upload
 * order and whether it was sent.
 */
package com.iqiyi.dataloader.beans;

import android.graphics.PointF;

/**
 * 本地 图片 赋值model
 */

public class CommunityUploadPicture {

    public String mimeType;
    public String path;

    public int width;
    public int height;
    public String size;
    public String name;
    public int degree;

    public String addTime;

    public PointF faceFocusPoint;

    public int index;       // 上传顺序

    public boolean hasUpload;   // 是否已经 上传
}
