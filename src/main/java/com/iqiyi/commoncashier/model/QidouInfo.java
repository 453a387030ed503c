/*
 * Holds the QiDou purchase options: response code and message, QR code expiry, the allowed
 * recharge range and the list of amounts.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Description：奇豆购买信息
 */
public class QidouInfo extends PayBaseModel implements Serializable {
    public String code;//状态码，如A00000
    public String msg;//错误信息
    /**
     * Stored in milliseconds by QidouInfoParser.
     */
    public int qrCodeExpire;
    public List<Qidou> qidouList;
    public int rechargeLimitMax = 0;
    public int rechargeLimitMin = 0;

    /**
     * Represents one amount option; sortKey returns bySort, which is the key used when the parser
     * sorts the list.
     */
    public static class Qidou extends PayBaseModel implements PayBaseModel.Sortable {
        public String amount = "";//奇豆数量，如：3000
        public int bySort = 0;//排序值，依次增大
        public boolean checked = false;//默认是否选中，1：默认选中，0：默认不选中
        public boolean canEdit = false;

        @Override
        public int sortKey() {
            return bySort;
        }
    }
}
