/*
 * Serializable record of data sizes for one definition: the main length, a Dolby length and an
 * audio length, plus the definition as a string. The chained setters return this, so one
 * expression can fill an instance; the fields are also public and writable directly.
 */
package org.teldetix.video.mode;

import java.io.Serializable;

public class PlayerDataSizeInfo implements Serializable {
    private static final long serialVersionUID = -4283227144802523899L;
    public long mLen = 0L;
    public long mDolbyLen = 0L;
    public long mAudioLen = 0L;
    /**
     * Starts empty, so an instance that never calls rateType reports an empty string rather than
     * null.
     */
    public String mDataType = "";

    public PlayerDataSizeInfo() {

    }

    /**
     * 设置 清晰度信息
     * @param rate 1,2,4,0x8,0x10....
     */
    public PlayerDataSizeInfo rateType(int rate) {
        // Stores the rate as its decimal text, so rateType(0x10) stores "16".
        this.mDataType = "" + rate;
        return this;
    }

    public PlayerDataSizeInfo length(long len) {
        this.mLen = len;
        return this;
    }

    public PlayerDataSizeInfo dolbyLength(long dolbyLen){
        this.mDolbyLen = dolbyLen;
        return this;
    }

    public PlayerDataSizeInfo audioLength(long audioLen) {
        this.mAudioLen = audioLen;
        return this;
    }

    public long getLen() {
        return mLen;
    }

    public long getDolbyLen(){
        return mDolbyLen;
    }

    public long getAudioLen() {
        return mAudioLen;
    }

    public String getRateType() {
        return this.mDataType;
    }
}
