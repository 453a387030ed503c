/*
 * Minimal response envelope holding only the string code and msg.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class ComicBaseDataBean {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
}
