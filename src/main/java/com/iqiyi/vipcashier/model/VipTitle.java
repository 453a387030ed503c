/*
 * Top-level tab entry with VipSubTitle's fields except promotion, plus its list of VipSubTitle
 * children.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class VipTitle extends PayBaseModel
{

    public boolean isAllVip;
    public boolean isSelected;
    public String name;
    public String pid;
    public List<VipSubTitle> subTitleList;
    public String vipType;

    public VipTitle()
    {
    }
}
