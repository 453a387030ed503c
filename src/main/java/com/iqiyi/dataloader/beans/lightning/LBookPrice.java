/*
 * Book pricing terms as an AcgSerializeBean, with the same charge type, method and price fields as
 * BookPriceVo.
 */
package com.iqiyi.dataloader.beans.lightning;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class LBookPrice extends AcgSerializeBean {
    public int chapterChargeType;           // 1固定价格，2字数符合区间，3图片符合区间
    public int chargeMethod;                // 1 按照订阅付费方式 2 按照章节付费方式
    public double bookPrice;       // 全本价
    public double chapterFixedPrice;     // 章节固定价格
    public double chapterWordPrice;      // 千字价
    public double chapterPicturePrice;   // 图片价
}
