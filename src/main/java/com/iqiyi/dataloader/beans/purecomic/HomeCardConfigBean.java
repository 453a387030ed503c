/*
 * Plain holder for a home card's id, title, type, order and status.
 */
package com.iqiyi.dataloader.beans.purecomic;

public class HomeCardConfigBean {
    public String id;
    public String title;
    public int type;
    public int order;
    public int status;
}
