/*
 * Models search suggestions as a list of entries. Each entry holds authors, business, id, name,
 * title and suggest in private fields that are reached only through getters and setters.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchSuggestData extends AcgSerializeBean{

    public List<InnerDataBean> elements;

    /**
     * Unset ints read as 0 and unset Strings as null, so getId() returns 0 for an entry whose id
     * was never set.
     */
    public static class InnerDataBean extends AcgSerializeBean{

        private String authors;
        private int business;
        private int id;
        private String name;
        private String title;
        /**
         * suggest is kept apart from title and name; each getter returns only its own field, with
         * no fallback to the others.
         */
        private String suggest;

        public String getAuthors() {
            return authors;
        }

        public int getBusiness() {
            return business;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSuggest() {
            return suggest;
        }
        public String getTitle() {
            return title;
        }

        public void setAuthors(String authors) {
            this.authors = authors;
        }

        public void setBusiness(int business) {
            this.business = business;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
