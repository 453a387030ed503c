/*
 * Gson-mapped list of monthly free items that reuses the home card item type, plus a countdown
 * long stored without conversion.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonthlyFreeModel {

    @SerializedName("monthlyFreeList")
    public List<HomeReturnDataBean.CardsBean.ItemsBean.OtherBean> monthlyFreeList;

    @SerializedName("countdown")
    public long countdown;
}
