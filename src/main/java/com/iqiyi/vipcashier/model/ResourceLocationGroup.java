package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * One resource location of the VIP cashier (a text or image slot): its style, text, image, where a
 * tap leads, and whether it scrolls and at what interval (never negative).
 */
public class ResourceLocationGroup extends PayBaseModel {
    public String style;
    public String text;
    public String imgUrl;
    public String redirectUrl;
    public String isScrollable;
    public int interval;
}
