/*
 * One list row: type picks the layout, title heads a group, bean holds a record.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;

public class HistoryListItem {
    public int type;
    public String title;
    public CartoonHistoryRecord bean;
}
