/*
 * Carries only the business, user and book ids, extending AcgSerializeBean like the pull bean.
 */
package com.iqiyi.dataloader.beans.collection;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgCollectionPushBean extends AcgSerializeBean {
    public String business;
    public String userId;
    public String bookId;
}
