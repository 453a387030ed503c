/*
 * Ranking list response carrying a message, a code and a list of LBook entries in data.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class LRankListBean extends AcgSerializeBean{
    public String msg;
    public String code;
    public List<LBook> data;

}
