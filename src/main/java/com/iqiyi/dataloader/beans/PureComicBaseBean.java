/*
 * Minimal result shape with a success flag and a message string.
 */
package com.iqiyi.dataloader.beans;

public class PureComicBaseBean {
    public boolean success;
    public String msg;
}
