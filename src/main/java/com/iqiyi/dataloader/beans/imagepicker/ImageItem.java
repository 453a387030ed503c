/*
 * Holds one picked image's file and media details plus a face focus point. Two items are equal
 * when their paths match ignoring case and their addTime is the same.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 图片对象
 */
public class ImageItem implements Serializable {
    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间
    public int degree;        //图片旋转角度

    //额外添加一个人脸检测结果
    public float faceFocusX;
    public float faceFocusY;

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem that = (ImageItem) o;
            return this.path.equalsIgnoreCase(that.path) && this.addTime == that.addTime;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of addTime, so equal items share a hash; e.g. an addTime of
        // 4294967297 hashes to 1.
        return (int) addTime;
    }

    @Override
    public String toString() {
        // Writes seven fields as JSON and leaves out degree and the face focus values. A
        // JSONException is only printed, and the method returns whatever was put before it.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", name);
            jsonObject.put("path", path);
            jsonObject.put("size", size);
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("mimeType", mimeType);
            jsonObject.put("addTime", addTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
