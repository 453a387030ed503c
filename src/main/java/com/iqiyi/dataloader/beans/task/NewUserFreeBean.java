/*
 * Two public fields: a boolean flag defaulting to false and an int day count defaulting to 0.
 */
package com.iqiyi.dataloader.beans.task;

public class NewUserFreeBean {

    public boolean isNew;
    public int days;

}
