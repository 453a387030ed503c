/*
 * Models a comic search response: a code, a result count kept as a String, and docinfos, where
 * each comic's fields sit three levels down at docinfos[i].albumDocInfo.comics.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultComicData extends AcgSerializeBean {

    public int code;
    public String result_num;
    /**
     * A level that was never set stays null, so check albumDocInfo and comics before reading a
     * comic's fields.
     */
    public List<DocinfosBean> docinfos;

    public static class DocinfosBean extends AcgSerializeBean {
        public AlbumDocInfoBean albumDocInfo;

        public static class AlbumDocInfoBean extends AcgSerializeBean {

            public ComicsBean comics;

            public static class ComicsBean extends AcgSerializeBean {
                public int id;
                public String author_name;
                public String description;
                public String image_url;
                public int newest_item_number;
                public int serialize_status;
                public String title;

            }
        }
    }

}
