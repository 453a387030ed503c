package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The VIP cashier's retain offer as RetainDataParser reads it: the answer's code and message and
 * its first data item, an interface answer whose strategy holds one cover (its code, fc and the
 * detail's pictures, texts and other values). Items the answer lacks stay null.
 */
public class RetainData extends PayBaseModel {
    public String code;
    public String msg;
    public DataItem mData;

    public static class DataItem {
        public String interfaceCode;
        public InterfaceData interfaceData;
    }

    public static class InterfaceData {
        public RespData respData;
    }

    public static class RespData {
        public String strategyCode;
        public Cover cover;
    }

    public static class Cover {
        public String code;
        public String fc;
        public Detail detail;
    }

    public static class Detail {
        public String others1;
        public String others2;
        public String others3;
        public String others4;
        public String pic1;
        public String txt1;
        public String txt2;
        public String txt3;
        public String txt4;
        public String txt5;
    }
}
