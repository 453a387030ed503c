/*
 * Holds a title, a description, four select texts, two button texts and an fc string as public
 * fields of a PayBaseModel subtype.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class AutoRenewResearchData extends PayBaseModel {

    public String title;
    public String desc;
    public String select1;
    public String select2;
    public String select3;
    public String select4;
    public String button1;
    public String button2;
    public String fc;

}
