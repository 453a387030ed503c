package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The first step of cancelling auto-renew: the retain offer shown before the user confirms.
 * data is always present once parsed; its detail only when the response had "data".
 */
public class MonthlyCancelStepOneResult extends PayBaseModel {
    public String code;
    public String msg;
    public StepOneData data;

    public static class StepOneData extends PayBaseModel {
        public String code;
        public int type;
        public StepOneDetail detail;

        /**
         * The retain offer's texts, images and display settings.
         */
        public static class StepOneDetail extends PayBaseModel {
            public String text1;
            public String text2;
            public String text3;
            public String text4;
            public String text5;
            public String text6;
            public String text7;
            public String text8;
            public String text9;
            public String imgUrl1;
            public String imgUrl2;
            public String imgUrl3;
            public String config1;
            public String config2;
            public String config3;
            public String config4;
            public String config5;
            public String config6;
        }
    }
}
