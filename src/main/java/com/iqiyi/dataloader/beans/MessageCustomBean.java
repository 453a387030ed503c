/*
 * Public fields describe a custom message: text fields, an image with int width w and height h, a
 * showtype string and jump data.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;

public class MessageCustomBean {

    public String description;
    public int h;
    public String image;
    public String showtype;
    public String text;
    public String title;
    public int w;
    public ACGJumpData jump;
}
