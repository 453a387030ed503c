/*
 * Deprecated serializable model for an ad resource response: a list of `AcgADResourceDetail`
 * entries plus two string constants. Each detail carries text fields, a time range, a key/value
 * map and a click event. Detail equality compares field by field with null-safe helpers.
 */
package com.iqiyi.acg.adcomponent;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class AcgADResourceBean extends AcgSerializeBean {
    @Deprecated
    public static class AcgADResourceDetail extends AcgSerializeBean {
        public String ctime;
        public String entityId;
        public String platform;
        public String resId;
        public String showOrder;
        public String thumbnailUrl;
        public String title;
        public String utime;
        public String number;
        public long startTime;
        public long endTime;
        public HashMap<String, String> kvPair;
        public ClickEventBean clickEvent;

        /**
         * Null-safe map comparison. Two nulls count as equal and a single null counts as unequal;
         * otherwise `HashMap.equals` compares the entries, so insertion order does not matter.
         */
        private boolean compareMap(HashMap<String, String> map1, HashMap<String, String> map2) {
            if (map1 == null && map2 == null) {
                return true;
            } else if (map1 == null || map2 == null) {
                return false;
            } else {
                return map1.equals(map2);
            }
        }

        /**
         * `clickEvent` matches if it is the same reference or `equals` agrees. Each string field
         * goes through `TextUtils.equals`, which treats two nulls as equal. `kvPair` goes through
         * `compareMap`. `startTime` and `endTime` take no part, so details that differ only in
         * their time range compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The exact class is required, so an instance of a subclass never equals a plain
            // detail.
            if (o == null || AcgADResourceDetail.class != o.getClass()) {
                return false;
            }
            AcgADResourceDetail that = (AcgADResourceDetail) o;
            return (clickEvent == that.clickEvent || (clickEvent != null && clickEvent.equals(that.clickEvent))) &&
                    TextUtils.equals(ctime, that.ctime) &&
                    TextUtils.equals(entityId, that.entityId) &&
                    TextUtils.equals(platform, that.platform) &&
                    TextUtils.equals(resId, that.resId) &&
                    TextUtils.equals(showOrder, that.showOrder) &&
                    TextUtils.equals(thumbnailUrl, that.thumbnailUrl) &&
                    TextUtils.equals(title, that.title) &&
                    TextUtils.equals(utime, that.utime) &&
                    TextUtils.equals(number, that.number) &&
                    compareMap(that.kvPair, kvPair);
        }
    }


    public static final String ADUrl720 = "720_1096";
    public static final String ADUrl1080 = "1080_1850";
    public List<AcgADResourceDetail> resList;
}
