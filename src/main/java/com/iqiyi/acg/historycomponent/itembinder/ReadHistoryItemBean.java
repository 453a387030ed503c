/*
 * One row of the read history list: type is TYPE_HEAD or TYPE_CONTENT; header rows use title, and
 * content rows use content and the selection flag.
 */
package com.iqiyi.acg.historycomponent.itembinder;

import com.iqiyi.acg.purecomic.bean.ReadHistoryBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ReadHistoryItemBean extends AcgSerializeBean {
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_CONTENT = 2;

    public int type;
    public boolean isSelected = false;

    //header area
    public String title;

    //content area
    public ReadHistoryBean content;
}
