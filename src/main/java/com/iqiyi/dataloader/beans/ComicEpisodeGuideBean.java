/*
 * Holds a total price and a discount amount for buying episodes.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicEpisodeGuideBean extends AcgSerializeBean {


    public double totalPrice;
    public double funDiscount;
}
