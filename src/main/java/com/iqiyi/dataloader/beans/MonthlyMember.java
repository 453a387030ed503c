/*
 * A single int read from the JSON key isMonthlyMember, which is zero when the key is absent.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class MonthlyMember {

    @SerializedName("isMonthlyMember")
    public int isMonthlyMember;
}
