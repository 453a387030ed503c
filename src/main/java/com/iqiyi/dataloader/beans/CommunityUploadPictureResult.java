/*
 * Holds one uploaded image's share URL, file id and its width and height as strings.
 */
package com.iqiyi.dataloader.beans;

/**
 * 单图片返回拼接的 信息
 */

public class CommunityUploadPictureResult {
    public String share_url;
    public String file_id;
    public String width;
    public String height;

}
