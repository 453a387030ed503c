/*
 * Describes a video's thumbnail sprite sheets and maps a playback time to the sheet and the cell
 * that previews it. parse fills rule, interval, URL and base name from JSON. Duration and basePath
 * must then be set through the chained setters before initIndexSize, getIndex or getSaveImgPath
 * give usable results. One sheet holds h_size by t_size cells, one per mInterval time units, and
 * sheets are numbered from 1.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 预览缩略图的处理
 */
public class PreviewImage implements Serializable {

    /**
     * 缩略图的地址
     */
    public String pre_img_url = "";

    /**
     * 缩略图还有可能是多个的时候，表明相邻两张图之间间隔多少秒
     */
    public int mInterval = 10;

    /**
     * 缩略图几横几纵
     */
    public String mRule;

    /**
     * 横向几张
     */
    public int h_size;
    /**
     * 纵向几张
     */
    public int t_size;

    /**
     * Total video length, in the same units as the times passed in. It stays 0 until duration() is
     * called, and getIndex and initIndexSize need it above zero.
     */
    public int mDuration;

    /**
     * 有多少张缩略图
     */
    public int indexSize;

    /**
     * 缩略图的保存路径
     */
    public String mBasePath;

    /**
     * 缩略图保存的名字
     */
    public String mBaseName;

    /**
     * The cid becomes the base name of saved files. When a key is absent, interval falls back to
     * 10 and rule and URL fall back to empty strings.
     */
    public static PreviewImage parse(String cid, JSONObject obj) {
        String rule = obj.optString("rule", "");
        int interval = obj.optInt("interval", 10);
        String url=obj.optString("pre_img_url", "");
        PreviewImage preview = new PreviewImage();
        preview.baseName(cid)
                .rule(rule)
                .interval(interval)
                .preImgUrl(url);
        return preview;
    }

    public PreviewImage preImgUrl(String url) {
        this.pre_img_url = url;
        return this;
    }

    public PreviewImage interval(int interval) {
        this.mInterval = interval;
        return this;
    }

    public PreviewImage duration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public PreviewImage rule(String rule) {
        this.mRule = rule;
        // Only a rule like "10-10" sets the grid: the first number is columns (h_size) and the
        // second is rows (t_size). Without a dash, both keep their previous values, and a
        // non-numeric part makes parseInt throw NumberFormatException.
        if (mRule != null && mRule.contains("-")) {
            String[] split = this.mRule.split("-");
            if (split != null && split.length > 1) {
                this.h_size = Integer.parseInt(split[0]);
                this.t_size = Integer.parseInt(split[1]);
            }
        }
        return this;
    }

    public PreviewImage baseName(String baseName) {
        this.mBaseName = baseName;
        return this;
    }

    public PreviewImage basePath(String basePath) {
        this.mBasePath = basePath;
        return this;
    }

    /**
     * Cell position within the current sheet, counted row by row. With interval 10 and a 10-10
     * grid, time 2345 gives 2345 % 1000 = 345, then 345 / 10 = 34.
     */
    public int getSmallIndex(int time) {
        int subIndex = time % (this.mInterval * this.t_size * this.h_size);
        int smallIndex = subIndex / this.mInterval;
        return smallIndex;
    }

    /**
     * 根据时间就可以算出来：
     * 显示第几张的第几个图
     */
    public int getIndex(int time) throws RuntimeException {
        int index = 0;
        // Sheet number, starting at 1: with the same 1000-unit span, time 2345 gives 2345 / 1000 +
        // 1 = 3. When these checks fail it returns 0, or throws if DebugLog reports debug mode.
        if (mRule != null && this.mDuration > 0 && this.mInterval > 0) {
            int factor = this.mInterval * this.t_size * this.h_size;
            index = time / factor + 1;
        } else if (DebugLog.isDebug()) {
            throw new RuntimeException("please check rule duration and interval");
        }
        return index;
    }

    public int getSmallXIndex(int time) {
        int subIndex = time % (this.mInterval * this.t_size * this.h_size);

        int smallIndex = subIndex / this.mInterval;
        // Column within the grid: cell 34 in a 10-wide grid is column 34 % 10 = 4.
        int xIndex = smallIndex % this.h_size;
        return xIndex;
    }

    /**
     * Same column arithmetic, applied to a cell index already computed by getSmallIndex.
     */
    public int getSmallXIndexBySmallIndex(int smallIndex)
    {
        return smallIndex % h_size;
    }

    public int getSmallYIndex(int time) {
        int subIndex = time % (this.mInterval * this.t_size * this.h_size);

        int smallIndex = subIndex / this.mInterval;
        // Row is smallIndex / h_size, e.g. 23 / 10 = 2.
        int yIndex = smallIndex / this.h_size;
        return yIndex;
    }

    public int getSmallYIndexBySmallIndex(int smallIndex)
    {
        return smallIndex / h_size;
    }

    public String getImageUrl(int index) {
        String suffix = "";
        // Indexes outside 1..indexSize give "". Until initIndexSize runs, indexSize is 0, so every
        // call yields "".
        if (index <= 0 || index > this.indexSize)
            return "";
        int lastIndex = this.pre_img_url.lastIndexOf('.');

        if (lastIndex == -1) {
            return "";
        }
        int len = this.pre_img_url.length();
        // Inserts "_" and the sheet number before the last dot, so ".../thumb.jpg" with index 3
        // becomes ".../thumb_3.jpg".
        suffix = this.pre_img_url.substring(0, lastIndex) + "_"
                + (index)
                + this.pre_img_url.substring(lastIndex, len);
        return suffix;
    }


    public PreviewImage() {
        super();
    }

    /**
     * The extension with its dot, taken from the last dot to the end, such as ".jpg". It is ""
     * when the URL is empty or has no dot.
     */
    public String getSuffix() {
        if(TextUtils.isEmpty(this.pre_img_url) || this.pre_img_url.indexOf('.') == -1)
            return "";
        String suffix="";
        suffix = this.pre_img_url.substring(this.pre_img_url.lastIndexOf('.'), this.pre_img_url.length());
        return suffix;
    }

    public void initIndexSize() throws RuntimeException {
        int index = 0;
        if (mRule != null && this.mDuration > 0 && this.mInterval > 0) {
            int factor = this.mInterval * this.t_size * this.h_size;
            // Sheet count is the duration divided by the sheet span, rounded up: duration 2345
            // over a span of 1000 gives 2 full sheets plus a remainder of 345, so 3.
            int base = this.mDuration / factor;
            int mod = this.mDuration % factor;
            index = base;
            if (mod != 0) {
                index += 1;
            }
            this.indexSize = index;
        } else if (DebugLog.isDebug()) {
            throw new RuntimeException("please check rule duration and interval");
        }
    }

    public boolean checkImageExistsUsingIndex(int index){
        File file=new File(getSaveImgPath(index));
        if (DebugLog.isDebug()){
            DebugLog.v("previewImg", " checkImageExistsUsingIndex exists : ", file.exists(), " path--->", file.getAbsolutePath());
        }
        return file.exists();
    }

    public boolean imageExists(int currentPosition){
        // Converts the playback position to a sheet number before checking the local file for it.
        int index=getIndex(currentPosition);
        File file=new File(getSaveImgPath(index));
        if (DebugLog.isDebug()){
            DebugLog.v("previewImg", " check image exists : ", file.exists(), " path--->", file.getAbsolutePath());
        }
        return file.exists();
    }

    public String getSaveImgName(int index) {
        return this.mBaseName + "_" + index + getSuffix();
    }

    public String getSaveImgPath(int index) throws RuntimeException {
        // Only debug mode throws on an empty base path; otherwise the path is built from it as is.
        if (TextUtils.isEmpty(mBasePath) && DebugLog.isDebug())
            throw new RuntimeException("please set basePath !");

        // No separator is added between mBasePath and mBaseName, so mBasePath must carry its own
        // trailing one. For example, "/cache/" and cid "42" give "/cache/42/42_3.jpg".
        return this.mBasePath + this.mBaseName + File.separator + getSaveImgName(index);
    }

    @Override
    public String toString() {
        return "PreviewImage{" +
                "pre_img_url='" + pre_img_url + '\'' +
                ", interval=" + mInterval +
                ", rule='" + mRule + '\'' +
                '}';
    }
}
