/*
 * Response envelope whose data section inherits every VipBean field and VipBean's JSON toString.
 */
package com.iqiyi.dataloader.beans;

public class VipInfoBean {

    public Data data;
    public String code;
    public String msg;


    public static class Data extends VipBean{
    }
}
