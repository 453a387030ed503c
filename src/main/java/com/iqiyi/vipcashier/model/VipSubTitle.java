/*
 * One sub-tab entry with its name, pid, VIP type, promotion text, and selected and all-VIP flags.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class VipSubTitle extends PayBaseModel
{

    public boolean isAllVip;
    public boolean isSelected;
    public String name;
    public String pid;
    public String promotion;
    public String vipType;

    public VipSubTitle()
    {
    }
}
