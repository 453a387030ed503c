package com.iqiyi.dataloader.beans.purecomic;

public class TabBean {

    public String id;
    public String name;
    public String description;

    @Override
    public boolean equals(Object o) {
        // hashCode is not overridden, so equal beans may hash differently in hash-based
        // collections.
        if (this == o)
            return true;
        if (o != null && TabBean.class == o.getClass()) {
            TabBean bean = (TabBean) o;
            if (this.name != null && this.name.equals(bean.name)) {
                return this.id != null && this.id.equals(bean.id) &&
                        this.description != null && this.description.equals(bean.description);
            }
        }
        return false;
    }
}
