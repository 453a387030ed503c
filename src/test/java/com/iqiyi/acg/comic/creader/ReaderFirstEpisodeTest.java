package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.pay.CReaderPayHandler;
import com.iqiyi.acg.comic.creader.pay.ReaderPayChapter;
import com.iqiyi.acg.comic.creader.pay.ReaderPayStrategy;
import com.iqiyi.dataloader.beans.ReaderItemData;

import host.HostRunner;
import host.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.content.ContentServer;

/**
 * The reader opened at a comic's first episode shows that episode: the reader loads the comic's
 * catalog through the data part's comic provider (the page from the episode asked for, then the
 * whole catalog page by page from the stand-in content server's v1/comic/catalog/view) and its top
 * bar names the episode it shows.
 */
@RunWith(HostRunner.class)
public class ReaderFirstEpisodeTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AcgCReaderActivityTest.initReaderHost();
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedAtTheFirstEpisodeItShowsTheFirstEpisode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgCReaderActivity.class);
        intent.putExtra("EXTRA_COMIC_ID", "1030070");
        intent.putExtra(AcgCReaderPresenter.EXTRA_COMIC_ID, "1030070");
        intent.putExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID, "3001");
        intent.putExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, 1);
        intent.putExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, false);
        AcgCReaderActivity activity = Robolectric.buildActivity(AcgCReaderActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.read_top_bar_tv_title);
        for (int i = 0; i < 1200 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Blossom", title.getText().toString());
    }

    /**
     * An episode that must be bought (the catalog sends it with episodeAuthStatus 3) stops on the
     * reader's pay panel instead of its pages; a guest is asked to sign in first.
     */
    @Test
    public void aLockedEpisodeShowsThePayPanel() throws Exception {
        AcgCReaderActivity activity = openLockedEpisode();
        TextView pay = waitForPayButton(activity);
        // the panel stands over the episode's pages, naming it; a guest's button signs in first
        assertEquals("Fare Due", ((TextView) activity.findViewById(R.id.reader_pay_tv_episodeNum)).getText().toString());
        assertTrue(pay.isShown());
        assertEquals("登录", pay.getText().toString());
    }

    /**
     * A signed-in reader's panel shows the episode's price and the user's coins from the order
     * strategy (v1/order/strategy); without coins enough it asks to recharge first, with them
     * (given by the test: nothing is ever paid here) the order takes them and the panel goes.
     */
    @Test
    public void aSignedInReaderSeesThePriceAndBuysOnlyWithCoinsEnough() throws Exception {
        SignedInUser user = SignedInUser.signIn("7001");
        try {
            AcgCReaderActivity activity = openLockedEpisode();
            TextView pay = waitForPayButton(activity);
            for (int i = 0; i < 1200 && !"充值后购买".equals(pay.getText().toString()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("充值后购买", pay.getText().toString());
            assertEquals("3.0奇豆", ((TextView) activity.findViewById(R.id.reader_pay_tv_should_pay_count)).getText().toString());
            assertEquals("0.0奇豆", ((TextView) activity.findViewById(R.id.reader_pay_tv_balance)).getText().toString());

            server.giveCoins("7001", 5);
            activity = openLockedEpisode();
            pay = waitForPayButton(activity);
            for (int i = 0; i < 1200 && !pay.getText().toString().startsWith("确认支付"); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("确认支付 3 奇豆", pay.getText().toString());
            pay.performClick();
            for (int i = 0; i < 1200 && pay.isShown(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(pay.isShown());
            // bought: opened again, the episode shows with no pay panel
            activity = openLockedEpisode();
            TextView title = activity.findViewById(R.id.read_top_bar_tv_title);
            for (int i = 0; i < 1200 && title.getText().length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Fare Due", title.getText().toString());
            pay = activity.findViewById(R.id.reader_pay_btn_pay);
            assertTrue(pay == null || !pay.isShown());
        } finally {
            user.signOut();
        }
    }

    /**
     * The purchase check stays in force: an order that the user's coins do not cover is refused
     * ('not enough coins'), by the coupon service's order and the designated pay alike.
     */
    @Test
    public void anOrderTheCoinsDoNotCoverIsNotPaid() throws Exception {
        SignedInUser user = SignedInUser.signIn("7002");
        try {
            ReaderItemData item = ReaderItemData.getDiyData("4002", "2", "Fare Due", 2, ReaderItemData.AUTH_STATUS_PAY,
                    false, 0, true, "1040070", 0, 1, 1200, 800, 0, "4002-1", "p/1040070/4002/1.png", null, 0);
            ReaderPayChapter chapter = new ReaderPayChapter("1040070", 2, item, null, 0);
            CReaderPayHandler handler = new CReaderPayHandler();
            ReaderPayStrategy strategy = handler.getStrategy(chapter);
            assertEquals(3.0, strategy.getPrice(), 0);
            assertFalse(strategy.isFree());
            assertFalse(handler.pay(false, chapter, strategy, 0).isPaid());
            assertFalse(handler.pay(true, chapter, strategy, 0).isPaid());
        } finally {
            user.signOut();
        }
    }

    private AcgCReaderActivity openLockedEpisode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgCReaderActivity.class);
        intent.putExtra("EXTRA_COMIC_ID", "1040070");
        intent.putExtra(AcgCReaderPresenter.EXTRA_COMIC_ID, "1040070");
        intent.putExtra(AcgCReaderPresenter.EXTRA_EPISODE_ID, "4002");
        intent.putExtra(AcgCReaderPresenter.EXTRA_PAGE_ORDER, 1);
        intent.putExtra(AcgCReaderPresenter.EXTRA_HISTORY_FIRST, false);
        return Robolectric.buildActivity(AcgCReaderActivity.class, intent).setup().get();
    }

    private static TextView waitForPayButton(AcgCReaderActivity activity) throws InterruptedException {
        TextView title = activity.findViewById(R.id.reader_pay_tv_episodeNum);
        for (int i = 0; i < 1200 && (title == null || title.getText().length() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            title = activity.findViewById(R.id.reader_pay_tv_episodeNum);
        }
        return activity.findViewById(R.id.reader_pay_btn_pay);
    }
}
