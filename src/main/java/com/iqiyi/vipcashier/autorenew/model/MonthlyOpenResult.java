/*
 * Response to an open request: code, message, tips and the pay types that can be bound, each with
 * a type code, name and return URL.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyOpenResult extends PayBaseModel {

    public String code;
    public String msg;
    public String tips;
    public List<BindPayType> bindPayTypes;

    public static class BindPayType {

        public String typeCode;
        public String typeName;
        /** Where the pay app returns after binding. */
        public String returnUrl;
    }
}
