/*
 * Holds an icon, dark icon, text, URL and URL type for one displayable entry.
 */
package com.iqiyi.basepay.model;

import java.io.Serializable;

public class Location implements Serializable{

    public String icon;

    public String url;

    public String urlType;

    public String text;

    public String darkIcon;
}
