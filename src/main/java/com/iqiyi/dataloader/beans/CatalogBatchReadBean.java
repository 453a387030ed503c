/*
 * A batch-read catalog: just the list of complete episodes.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class CatalogBatchReadBean {
    public List<ComicCompleteEpisodeBean> episodes;
}
