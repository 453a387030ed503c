/*
 * Carries a title and subtitle pair as two public string fields.
 */
package com.iqiyi.dataloader.beans;

public class PublicControl {

    public String title;
    public String subTitle;
}
