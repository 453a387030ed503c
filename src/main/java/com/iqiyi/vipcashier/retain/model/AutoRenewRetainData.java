package com.iqiyi.vipcashier.retain.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The covers shown to keep a user from cancelling auto-renew, in the order the parser accepts
 * them (a cover of code "3" only after one whose button leads on, type "2").
 */
public class AutoRenewRetainData extends PayBaseModel {
    public List<CoverItem> dataList;

    /**
     * One retain cover: its code and strategy, style, image (and its dark variant), two texts and
     * two buttons, each with its colour, action type and link.
     */
    public static class CoverItem extends PayBaseModel {
        public String code;
        public String strategyCode;
        public String styleType;
        public String imgUrl;
        public String imgUrlDark;
        public boolean darkSupported;
        public String text1;
        public String text2;
        public String button1;
        public String btnCol1;
        public String btnType1;
        public String url1;
        public String button2;
        public String btnCol2;
        public String btnType2;
        public String url2;
        public String extra1;
        public String extra2;
    }
}
