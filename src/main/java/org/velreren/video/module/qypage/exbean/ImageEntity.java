/*
 * Serializable description of one uploaded image: its file id, pixel size, insertion index, inner
 * and outer URLs, local path, storage URL and two type codes. FeedPublishEntity keeps these keyed
 * by file id and serializes them inside a HashMap.
 */
package org.velreren.video.module.qypage.exbean;

import java.io.Serializable;

public class ImageEntity implements Serializable {

    /**
     * 动图类型 1 动图
     */
    public static final int PIC_TYPE_DYNAMIC = 1;
    /**
     * 动图类型 0 静图
     */
    public static final int PIC_TYPE_STATIC = 0;
    /**
     * jpg类型静图
     */
    public static final int PIC_JPG = 1;
    /**
     * gif 动图
     */
    public static final int PIC_GIF = 2;
    /**
     * webp 动图
     */
    public static final int PIC_WEBP = 3;
    /**
     * png 静图
     */
    public static final int PIC_PNG = 4;
    /**
     * 序列化id
     */
    private static final long serialVersionUID = 6623845581976215809L;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 宽度分辨率
     */
    private int width;
    /**
     * 高度分辨率
     */
    private int height;
    /**
     * 插入顺序
     */
    private int index;
    /**
     * 外链地址
     */
    private String outerUrl;
    /**
     * 内链地址
     */
    private String innerUrl;
    /**
     * 路径
     */
    private String path;
    /**
     * Swift对象存储接口
     */
    private String swiftUrl;
    /**
     * 质量 静图的类型， 1:jpg
     */
    private int staticType;
    /**
     * 动图的类型，2:gif，3:webp，4：png
     */
    private int imageType;

    /**
     * Every field starts as null or 0, so staticType and imageType both begin at 0, which equals
     * PIC_TYPE_STATIC.
     */
    public ImageEntity() {
    }

    public String getFileId() {
        return fileId;
    }

    public int getHeight() {
        return height;
    }

    public int getImageType() {
        return imageType;
    }

    public int getIndex() {
        return index;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public String getPath() {
        return path;
    }

    public int getStaticType() {
        return staticType;
    }

    public String getSwiftUrl() {
        return swiftUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStaticType(int staticType) {
        this.staticType = staticType;
    }

    public void setSwiftUrl(String swiftUrl) {
        this.swiftUrl = swiftUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
