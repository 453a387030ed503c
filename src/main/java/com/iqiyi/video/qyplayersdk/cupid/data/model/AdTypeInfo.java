/*
 * Mutable pair of an integer ad type and its string value.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdTypeInfo {
    public int type;
    public String value;
}
