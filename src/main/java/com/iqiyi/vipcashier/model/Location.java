/*
 * Serializable holder of icon, dark icon, text, url and url type strings, produced by
 * LocationParser.parseLocation.
 */
package com.iqiyi.vipcashier.model;

import java.io.Serializable;

public class Location implements Serializable
{

    public String darkIcon;
    public String icon;
    public String text;
    public String url;
    public String urlType;

    public Location()
    {
    }
}
