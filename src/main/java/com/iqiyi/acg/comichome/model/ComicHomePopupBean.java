/*
 * Describes a home-page popup as public fields: title, picture, click action, item id and page
 * info. toString prints every field, showing nested objects through their own toString.
 */
package com.iqiyi.acg.comichome.model;

import com.iqiyi.acg.runtime.basemodel.PageTypeBean;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class ComicHomePopupBean extends AcgSerializeBean {
    public String title;
    public ClickEventBean clickEvent;
    public String pic;
    public long itemId;
    public PageTypeBean.PageInfo pageInfo;

    @Override
    public String toString() {
        return "ComicHomePopupBean{" +
                "title='" + title + '\'' +
                ", clickEvent=" + clickEvent +
                ", pic='" + pic + '\'' +
                ", itemId=" + itemId +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
