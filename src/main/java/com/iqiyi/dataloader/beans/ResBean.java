/*
 * Holds a list of resource entries whose equality is defined field by field, so duplicate entries
 * can be detected. ResBeanDetail.equals compares clickEvent, nine string fields and the kvPair
 * map. hashCode mixes the same fields except clickEvent. startTime and endTime take part in
 * neither, so entries that differ only in those times count as equal. ADUrl1080 and ADUrl720 are
 * plain string constants on the outer class.
 */
package com.iqiyi.dataloader.beans;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.HashMap;
import java.util.List;

public class ResBean extends AcgSerializeBean {
    public static final String ADUrl1080="1080_1850";
    public static final String ADUrl720="720_1096";
    public List<ResBeanDetail> resList;

    /**
     * One resource entry. equals and hashCode are overridden together, so equal entries hash
     * alike and HashSet or HashMap keys dedupe them.
     */
    public static class ResBeanDetail extends AcgSerializeBean{
        public String entityId;
        public ClickEventBean clickEvent;
        public String platform;
        public String ctime;
        public String resId;
        public String showOrder;
        public String thumbnailUrl;
        public String title;
        public String utime;
        public String number;
        public HashMap<String, String> kvPair;
        public long startTime;
        public long endTime;

        /**
         * Compares two maps with null checks first. Two nulls are equal, and exactly one null is
         * not equal. Otherwise HashMap.equals requires the same keys with equal values, in any
         * insertion order.
         */
        private boolean compareMap(HashMap<String, String> map1,
                                      HashMap<String, String> map2) {
            boolean result = false;
            if (map1 == null && map2 == null) {
                result = true;
            } else {
                if (map1 == null || map2 == null) {
                    result = false;
                } else {
                    result = map1.equals(map2);
                }
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Requires an exact class match, so a subclass instance never equals a ResBeanDetail
            // even with identical fields. This keeps equals symmetric.
            if (ResBeanDetail.class == obj.getClass()) {
                ResBeanDetail comp = (ResBeanDetail) obj;
                boolean clickEventL;
                // clickEvent matches when both references are the same, including both null, or
                // when this side is non-null and its equals accepts the other side.
                if (clickEvent == comp.clickEvent
                        || (clickEvent != null && clickEvent
                        .equals(comp.clickEvent))) {
                    clickEventL = true;
                } else {
                    clickEventL = false;
                }
                // TextUtils.equals treats two nulls as equal. compareMap is symmetric, so the
                // swapped argument order there does not change the result.
                return clickEventL
                        && TextUtils.equals(ctime, comp.ctime)
                        && TextUtils.equals(entityId, comp.entityId)
                        && TextUtils.equals(platform, comp.platform)
                        && TextUtils.equals(resId, comp.resId)
                        && TextUtils.equals(showOrder, comp.showOrder)
                        && TextUtils.equals(thumbnailUrl, comp.thumbnailUrl)
                        && TextUtils.equals(title, comp.title)
                        && TextUtils.equals(utime, comp.utime)
                        && TextUtils.equals(number, comp.number)
                        && compareMap(comp.kvPair, kvPair);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // clickEvent is left out because its hashCode may not agree with its equals.
            int result = hashOf(ctime);
            // Each field is folded in as 31 * result + hash, with null counted as 0, so an entry
            // whose fields are all null hashes to 0.
            result = 31 * result + hashOf(entityId);
            result = 31 * result + hashOf(platform);
            result = 31 * result + hashOf(resId);
            result = 31 * result + hashOf(showOrder);
            result = 31 * result + hashOf(thumbnailUrl);
            result = 31 * result + hashOf(title);
            result = 31 * result + hashOf(utime);
            result = 31 * result + hashOf(number);
            result = 31 * result + (kvPair != null ? kvPair.hashCode() : 0);
            return result;
        }

        private static int hashOf(String s) {
            return s != null ? s.hashCode() : 0;
        }
    }
}
