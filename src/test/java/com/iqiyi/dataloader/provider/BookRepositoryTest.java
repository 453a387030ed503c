package com.iqiyi.dataloader.provider;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.epub.LightningHelper;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The light novel's book loads, memory first, then the database, merged with the server's. */
@RunWith(HostRunner.class)
public class BookRepositoryTest {

    private static void saveRecommendation(String title) {
        RelatedRecommendBean bean = new RelatedRecommendBean();
        bean.title = title;
        LightningHelper.saveRecommend(RelatedRecommendBean.toRecommendEntity(
                Collections.singletonList(bean), LightningHelper.getUserKey(), 601));
    }

    @Test
    public void relatedBooksReadFromTheDatabaseAreKeptInMemory() {
        // the related books read from the database go to the memory cache the next load reads
        // first, so it answers them though the database has changed since (book 601: no server has it)
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
        ApiFactory.getCache().clear();
        BookRepository repository = new BookRepository(RuntimeEnvironment.getApplication());
        saveRecommendation("Saved pick");
        assertEquals("Saved pick", repository.getRelatedRecommend("601").blockingFirst().get(0).title);
        saveRecommendation("Newer pick");
        assertEquals("Saved pick", repository.getRelatedRecommend("601").blockingFirst().get(0).title);
    }
}
