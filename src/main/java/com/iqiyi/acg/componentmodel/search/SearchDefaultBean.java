/*
 * Serializable, immutable pair of a default search word and its title, both fixed in the
 * constructor and possibly null.
 */
package com.iqiyi.acg.componentmodel.search;

import java.io.Serializable;

public class SearchDefaultBean implements Serializable{
    public final String mDefaultWord;
    public final String mDefaultTitle;

    public SearchDefaultBean(String defaultWord, String defaultTitle) {
        mDefaultWord = defaultWord;
        mDefaultTitle = defaultTitle;
    }

}
