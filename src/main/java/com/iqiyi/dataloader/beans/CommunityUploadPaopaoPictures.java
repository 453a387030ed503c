/*
 * Holds the pictures returned after uploading several images at once.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 多图上传返回值 实体
 */

public class CommunityUploadPaopaoPictures {
    public List<PicturesBean> pictures;

    /**
     * Inside this class, PicturesBean names this nested type, which shadows the package-level
     * PicturesBean.
     */
    public static class  PicturesBean{
        public String size;
        public String type;
        public String url;
        public String fileId;

    }
}
