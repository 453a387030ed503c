package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The retain covers shown before auto-renew is cancelled, as autorenew.parser's
 * AutoRenewRetainDataParser reads them: the first cover, then each further one while the one
 * before links on.
 */
public class AutoRenewRetainData extends PayBaseModel {
    public List<RetainDataItem> dataList;

    /**
     * One cover: its strategy, type ("1" or "2" by the cover's code, else empty), style, picture and
     * two buttons, each with its text, colour, action type and link.
     */
    public static class RetainDataItem extends PayBaseModel {
        public String strategyCode;
        public String type;
        public String styleType;
        public String imgUrl;
        public String button1;
        public String btnCol1;
        public String btn1Type;
        public String btn1Url;
        public String button2;
        public String btnCol2;
        public String btn2Type;
        public String btn2Url;
    }
}
