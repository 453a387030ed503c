package com.iqiyi.dataloader.providers.lightning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonDatabaseManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.epub.LightningHelper;

import host.HostRunner;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The light-novel reader's database load: a book's catalog, saved (as the network load saves it)
 * in the comic database's novel tables under the reader's key, is read back for that book only.
 */
@RunWith(HostRunner.class)
public class LightningDBProviderTest {

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedCatalogOfTheBookIsReadBack() {
        CatalogBean catalog = new CatalogBean();
        catalog.license = "lic-7";
        catalog.volumes = new ArrayList<>();
        LightningHelper.saveCatalog(catalog.toDBEntity(LightningHelper.getUserKey(), 7L));

        CatalogBean read = new LightningDBProvider().getCatalogFromDb("7").blockingFirst();
        assertEquals("lic-7", read.license);
        assertTrue(read.volumes.isEmpty());

        assertTrue(new LightningDBProvider().getCatalogFromDb("8").toList().blockingGet().isEmpty());
    }
}
