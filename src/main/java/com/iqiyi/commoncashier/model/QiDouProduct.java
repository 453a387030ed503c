package com.iqiyi.commoncashier.model;

import java.io.Serializable;

/**
 * qidou product info item. one item for one qidou option
 */
public class QiDouProduct implements Serializable {
    public String amount = "";
    /**
     * Ordering key read from by_sort, with 0 when absent.
     */
    public int bySort = 0;
    public String checked = "";
    public String sale_promotion = "";


    //是否被选中
    public boolean isChecked = false;
    //是否可编辑
    public boolean canEdit = false;
    //当前的位置
    public int index = -1;
}
