/*
 * Carries default search words in two lists: resList, whose entries each wrap a search_title and
 * search_word pair, and default_key_word, whose entries hold a title and word directly.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchDefaultWordData extends AcgSerializeBean {

    public List<ResBean> resList;
    public List<DefaultKeyWordBean> default_key_word;

    public static class ResBean extends AcgSerializeBean{
        public DefaultCommunityKeyWordBean kvPair;
    }


    public static class DefaultKeyWordBean extends AcgSerializeBean{
        public String title;
        public String word;
    }

    public static class DefaultCommunityKeyWordBean extends AcgSerializeBean{
        public String search_title;
        public String search_word;
    }

}
