/*
 * A process-wide singleton mapping a tag to a list of images; putImages replaces any earlier list
 * stored under the same tag.
 */
package com.iqiyi.acg.imagepicker;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCache {
    private Map<String,List<ImageItem>> imageMap;

    private static ImageCache instance;
    private ImageCache(){
        imageMap = new HashMap<>();
    }

    public static synchronized ImageCache getInstance(){
        if(instance == null){
            instance = new ImageCache();
        }
        return instance;
    }

    public void putImages(String tag, List<ImageItem> images){
        if(imageMap != null)
        imageMap.put(tag, images);
    }
    /**
     * Returns Object, so callers cast the result; a tag never stored yields null.
     */
    public Object getImages(String tag){
        if(imageMap == null || instance == null){
            throw new RuntimeException("你必须先初始化");
        }

        return imageMap.get(tag);
    }
}
