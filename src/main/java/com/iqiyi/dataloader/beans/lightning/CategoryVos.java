/*
 * Serializable category id and name carried in book records.
 */
package com.iqiyi.dataloader.beans.lightning;

import java.io.Serializable;

public class CategoryVos implements Serializable {
    public long categoryId;
    public String name;
}
