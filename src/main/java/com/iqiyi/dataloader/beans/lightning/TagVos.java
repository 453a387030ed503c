/*
 * Serializable tag id and name carried in book records.
 */
package com.iqiyi.dataloader.beans.lightning;

import java.io.Serializable;

public class TagVos implements Serializable{
    public long tagId;
    public String name;
}
