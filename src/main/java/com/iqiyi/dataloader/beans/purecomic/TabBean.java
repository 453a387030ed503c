/*
 * A tab with id, name and description, compared by value: equals and hashCode both use all three
 * fields.
 */
package com.iqiyi.dataloader.beans.purecomic;

public class TabBean {

    public String id;
    public String name;
    public String description;

    @Override
    public boolean equals(Object o) {
        // hashCode is overridden below, so equal beans hash the same in hash-based
        // collections.
        if (this == o)
            return true;
        if (o != null && TabBean.class == o.getClass()) {
            TabBean bean = (TabBean) o;
            // Equality needs a non-null name and id on this bean, so tabs whose names or ids are
            // null are unequal unless identical; description may be null on both.
            if (this.name != null && this.name.equals(bean.name)) {
                return this.id != null && this.id.equals(bean.id) &&
                        (this.description == null ? bean.description == null
                                : this.description.equals(bean.description));
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0 in the usual 31-multiplier hash.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
