/*
 * Wraps a product list, read from the JSON key productList into the field list.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsPageModel {
    @SerializedName("productList")
    public List<Goods> list;
}
