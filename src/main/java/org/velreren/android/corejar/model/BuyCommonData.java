/*
 * Serializable data holder grouping a content subtitle with lists of purchase options and user
 * rights; it has no logic, and any field stays null unless whatever fills it sets it.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

public class BuyCommonData implements Serializable {
    public ContentInfo contentInfo;
    public List<Purchase> purchases;
    public List<UserRight> userRights;


    /**
     * Each nested class is Serializable too, which Java serialization of the outer object requires
     * for these fields.
     */
    public static class UserRight implements Serializable {
        public String exchange;//兑换
        public int exchangeType;
        public String imgUrl;//图片地址
        public String info;//下沉副标题
        public int rightsType;//权益类型
        public String url;
        public int usable;//是否显示可用权益
    }

    public static class ContentInfo implements Serializable {
        public String info;//副标题
    }

    public static class Purchase implements Serializable {
        public int type;
        public String copyWriting;//点播商品文案
        public String imgUrl;//图片地址
        public String info;//商品信息
        public String url;//跳转地址
    }


}
