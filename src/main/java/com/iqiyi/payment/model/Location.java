/*
 * Serializable text, url and icon triple, used for the result page's titles.
 */
package com.iqiyi.payment.model;

import java.io.Serializable;

public class Location implements Serializable {
    public String text;

    public String url; //逻辑跳转

    public String icon;
}
