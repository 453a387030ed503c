package com.iqiyi.vipcashier.retain.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The VIP cashier's retain offers as VipRetainDataParser reads them: the answer's code and
 * message, and one detail per cover of the retain strategy.
 */
public class VipRetainData extends PayBaseModel {
    public String code;
    public String msg;
    public List<RetainDetail> mDetaiList;

    /** One retain cover: its texts, pictures (light and dark), links and the strategy it is of. */
    public static class RetainDetail {
        public String code;
        public String interfaceCode;
        public String strategyCode;
        public String coverExtra1;
        public String coverExtra2;
        public String imgUrl;
        public String imgUrl2;
        public String imgUrlDark;
        public String text1;
        public String text2;
        public String text3;
        public String text4;
        public String text5;
        public String others1;
        public String others2;
        public String others3;
        public String detailExtra1;
        public String detailExtra2;
        public String darkExtra1;
        public String darkExtra2;
        public String darkExtra3;
        public String darkExtra4;
        public String darkExtra5;
        public String darkExtra6;
        public String linkType1;
        public String linkUrl1;
        public String linkType2;
        public String linkUrl2;
        public boolean linkType3Enabled;
    }
}
