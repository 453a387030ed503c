/*
 * Holds the result of paying for comic episodes: order details plus the episodes bought, with a
 * toString that prints only the episode list.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.ArrayList;
import java.util.List;

public class ComicCatalogPayBean extends AcgSerializeBean {

    public long customer_id;
    public String is_success;
    public int order_status;
    public long comic_id;

    public int order_no;

    public int fee;
    public int fuli;
    public int task_trigger;
    public int score;
    /**
     * Starts as an empty list, so it is non-null until something assigns another value.
     */
    public List<ComicCompleteEpisodeBean> episodes = new ArrayList<>();

    @Override
    public String toString() {
        return "ComicCatalogPayBean{" +
                "episodes=" + episodes +
                '}';
    }
}
