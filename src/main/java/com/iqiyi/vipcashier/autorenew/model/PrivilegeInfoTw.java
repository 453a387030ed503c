/*
 * Privilege data holding a batch number, an amount kept as text and a list of image items with
 * image URL, jump URL and description.
 */
package com.iqiyi.vipcashier.autorenew.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class PrivilegeInfoTw extends PayBaseModel {
    public String batchNo;
    public String amount;
    public List<ImageItem2> imageItems;

    public static class ImageItem2 {
        public String imageUrl;
        public String jumpUrl;
        public String description;
    }
}
