/*
 * Holds a list of base models with a view type, code, flag and VIP type. The constructor sets
 * isFold to 1 instead of Java's default 0.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class VipResultViewModel extends PayBaseModel
{

    public List<PayBaseModel> baseDataList;
    public String code;
    public String flag;
    public int isFold;
    public String mViptype;
    public int viewtype;

    public VipResultViewModel()
    {
        isFold = 1;
    }
}
