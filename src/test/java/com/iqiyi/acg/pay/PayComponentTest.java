/*
 * Drives the pay panel the router returns, using test subclasses of chapter, strategy, guide and
 * result, and a Handler whose strategy, login flag and pay count each test sets or reads. A
 * Listener records login, finish and hide callbacks in the heard list as short strings. The tests
 * poll the main looper until an expected button text or heard line appears. Some tests subclass
 * Handler to hold strategy loading or payment on latches, so that a second chapter can be asked
 * for while the first is still in progress.
 */
package com.iqiyi.acg.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.componentmodel.pay.PayGuide;
import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.componentmodel.pay.PayResult;
import com.iqiyi.acg.componentmodel.pay.PayStrategy;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader asks the March router ("Reader_Pay_Component", ACTION_GET_PAY_VIEW) for its pay panel,
 * hands it the chapter's pay handler and attaches it, then asks it whether a chapter can be read.
 * The handler here plays the reader's part; its pay answers unpaid, as the pay stand-ins do.
 */
@RunWith(HostRunner.class)
public class PayComponentTest {

    private Activity activity;
    private FrameLayout readerRoot;
    /**
     * Tests may replace this before calling panel, which hands whichever Handler is current to the
     * new panel.
     */
    private Handler handler;
    /**
     * Holds lines such as "finish c1 paid=false" or "hide c2", written by Listener as the panel
     * calls it.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void openReader() {
        MarchManager.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        readerRoot = new FrameLayout(activity);
        activity.setContentView(readerRoot);
        // The default handler has login true and no strategy; each test sets a strategy or
        // replaces the handler before building a panel.
        handler = new Handler();
    }

    /**
     * The panel's type arguments come only from the assignment and cannot be checked at run time,
     * hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private PayPanel<Chapter, Strategy, Guide, Result> panel(int buyOption) {
        // The buy option is passed as an int extra; the first test passes 2 and finds the auto-pay
        // box unchecked.
        PayPanel<Chapter, Strategy, Guide, Result> panel = MarchManager.createRequest("Reader_Pay_Component", activity,
                "ACTION_GET_PAY_VIEW").putInt("EXTRA_AUTO_BUY_OPTION", buyOption).build().executeAndGet();
        assertNotNull(panel);
        // Handler and listener are set before attaching, so every later canPay works with the
        // test's login state, strategy and payment.
        panel.setPayHandler(handler, new Listener());
        // Index 0 of readerRoot; the first test expects the panel to be the root's only child
        // afterwards.
        panel.attach(readerRoot, 0);
        return panel;
    }

    /**
     * Idles the main looper and rechecks the text every 10 ms for up to 6000 rounds. If the text
     * never appears, the final assertEquals fails and shows the text that was there.
     */
    private void waitFor(View view, int id, String text) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.contentEquals(((TextView) view.findViewById(id)).getText())) {
                return;
            }
            Thread.sleep(10);
        }
        assertEquals(text, ((TextView) view.findViewById(id)).getText().toString());
    }

    @Test
    public void panelLoadsTheChapterStrategyAndAnUnpaidPaymentLeavesItToPayAgain() throws Exception {
        // Price 3 against a balance of 10; the third argument is what Strategy returns from
        // isFree.
        handler.strategy = new Strategy(3, 10, true);
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(2);
        View view = (View) panel;
        assertEquals(1, readerRoot.getChildCount());
        assertFalse(((CheckBox) view.findViewById(R.id.reader_pay_tv_auto_pay)).isChecked());

        // canPay answers at once, but the strategy loads afterwards, so the button text is waited
        // for before the labels are read.
        assertTrue(panel.canPay(new Chapter("c7", "第7话", true)));
        assertTrue(panel.isVisible());
        waitFor(view, R.id.reader_pay_btn_pay, "确认支付 3 奇豆");
        assertEquals("第7话", ((TextView) view.findViewById(R.id.reader_pay_tv_episodeNum)).getText().toString());
        // The balance 10 and price 3 given to Strategy are shown as doubles, "10.0" and "3.0",
        // followed by the unit text.
        assertEquals("10.0奇豆", ((TextView) view.findViewById(R.id.reader_pay_tv_balance)).getText().toString());
        assertEquals("3.0奇豆", ((TextView) view.findViewById(R.id.reader_pay_tv_should_pay_count)).getText().toString());

        ((Button) view.findViewById(R.id.reader_pay_btn_pay)).performClick();
        // With Result never paid, the button comes back to its pay text after the click; meanwhile
        // the handler's pay has run exactly once and the failure toast is up.
        waitFor(view, R.id.reader_pay_btn_pay, "确认支付 3 奇豆");
        assertEquals(1, handler.payCalls);
        assertEquals("购买失败，请稍后重试",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertTrue(heard.contains("finish c7 paid=false"));
    }

    /**
     * Polls like waitFor, but on the heard list; the failing assert prints the whole list as its
     * message.
     */
    private void waitToHear(String line) throws InterruptedException {
        for (int i = 0; i < 6000 && !heard.contains(line); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(heard.toString(), heard.contains(line));
    }

    @Test
    public void autoBuyingAChapterAgainAfterTurningToTheNextWhileItLoadedBuysIt() throws Exception {
        // loading signals that the first load of c1 has begun, slowLoad holds that load, and first
        // lets only that one load block.
        final CountDownLatch loading = new CountDownLatch(1);
        final CountDownLatch slowLoad = new CountDownLatch(1);
        final AtomicBoolean first = new AtomicBoolean(true);
        handler = new Handler() {
            @Override
            public Strategy getStrategy(Chapter chapter) throws Exception {
                if (chapter.chapterId.equals("c1") && first.getAndSet(false)) {
                    loading.countDown();
                    // canPay has already returned when this blocks, so the wait holds the panel's
                    // loading thread, not the test.
                    slowLoad.await();
                }
                return super.getStrategy(chapter);
            }
        };
        handler.strategy = new Strategy(3, 10, true);
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(1);
        try {
            panel.canPay(new Chapter("c1", "第1话", true));
            // Waits up to 6000 rounds for the blocked load of c1 to begin; the loop does not fail
            // if it never starts.
            for (int i = 0; i < 6000 && loading.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // c2 is asked for while c1's first load is still held.
            panel.canPay(new Chapter("c2", "第2话", true));
            waitToHear("finish c2 paid=false");

            // first is now false, so this second request for c1 loads at once; it must reach a
            // finish of its own although the first load of c1 is still held.
            panel.canPay(new Chapter("c1", "第1话", true));
            waitToHear("finish c1 paid=false");
        } finally {
            // Released in finally, so the held loading thread ends even when an assert above
            // fails.
            slowLoad.countDown();
        }
    }

    @Test
    public void aPaymentStillRunningWhenTheNextChapterIsBoughtIsReported() throws Exception {
        // paying signals that c1's payment has begun; slowPay holds it until c2 has finished.
        final CountDownLatch paying = new CountDownLatch(1);
        final CountDownLatch slowPay = new CountDownLatch(1);
        handler = new Handler() {
            @Override
            public Result pay(boolean autoSwitch, Chapter chapter, Strategy strategy, int payAmount) {
                if (chapter.chapterId.equals("c1")) {
                    paying.countDown();
                    try {
                        slowPay.await();
                    } catch (InterruptedException e) {
                        // An interrupted wait returns a null result, which Listener records as
                        // paid=false.
                        return null;
                    }
                }
                return super.pay(autoSwitch, chapter, strategy, payAmount);
            }
        };
        handler.strategy = new Strategy(3, 10, true);
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(1);

        panel.canPay(new Chapter("c1", "第1话", true));
        // Ensures c1's payment is underway before c2 is bought, polling up to 6000 rounds.
        for (int i = 0; i < 6000 && paying.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        panel.canPay(new Chapter("c2", "第2话", true));
        waitToHear("finish c2 paid=false");

        // Only now is c1's payment let go; its finish must still be reported after c2's.
        slowPay.countDown();
        waitToHear("finish c1 paid=false");
    }

    @Test
    public void aStrategyTheBalanceDoesNotCoverAsksForARecharge() throws Exception {
        // Price 5 against a balance of 1 with isFree false: the button asks for a recharge, and
        // pay must never be called.
        handler.strategy = new Strategy(5, 1, false);
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(0);

        // An empty title makes getChapterName fall back to the order, here "8" taken from "c8".
        panel.canPay(new Chapter("c8", "", true));
        waitFor((View) panel, R.id.reader_pay_btn_pay, "充值后购买");
        assertEquals("第8章", ((TextView) ((View) panel).findViewById(R.id.reader_pay_tv_episodeNum)).getText().toString());
        assertEquals(0, handler.payCalls);
    }

    @Test
    public void aFailedStrategyLoadOffersARetry() throws Exception {
        // A null strategy makes getStrategy throw, and the panel's button is expected to offer a
        // retry.
        handler.strategy = null;
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(2);

        panel.canPay(new Chapter("c9", "第9话", true));
        waitFor((View) panel, R.id.reader_pay_btn_pay, "加载失败，请点击重试");
    }

    @Test
    public void aSignedOutReaderIsSentToSignInAndAFreeChapterIsNotShown() {
        // Signed out: a free chapter gets false from canPay and the panel stays hidden, while a
        // paid one gets true, the sign-in button text and a hide report for that chapter.
        handler.login = false;
        PayPanel<Chapter, Strategy, Guide, Result> panel = panel(2);

        assertFalse(panel.canPay(new Chapter("c1", "第1话", false)));
        assertFalse(panel.isVisible());

        assertTrue(panel.canPay(new Chapter("c2", "第2话", true)));
        assertEquals("登录", ((TextView) ((View) panel).findViewById(R.id.reader_pay_btn_pay)).getText().toString());
        assertTrue(heard.contains("hide c2"));
    }

    @Test
    public void otherActionsAreNotHandled() {
        MarchResponse response = MarchManager.createRequest("Reader_Pay_Component", activity, "ACTION_NONE")
                .build().executeOnCaller();
        assertFalse(response.isHandled());
        // An unhandled action also carries no result.
        assertNull(response.getResult());
    }

    /**
     * The order is the id without its first character, so "c7" gives "7"; an empty id would make
     * substring(1) throw.
     */
    static class Chapter extends ReaderPayChapter {
        private final boolean needPay;

        Chapter(String id, String title, boolean needPay) {
            super("book", "vol", id, id.substring(1), title);
            this.needPay = needPay;
        }

        @Override
        public int getChapterPrice() {
            // The chapter's own price is 0; the prices the panel shows come from Strategy.
            return 0;
        }

        @Override
        public String getChapterName() {
            // For example, "c8" with an empty title gives order "8" and the name "第8章".
            return chapterTitle.isEmpty() ? "第" + chapterOrder + "章" : chapterTitle;
        }

        @Override
        public boolean needPay() {
            return needPay;
        }

        @Override
        public boolean isSameChapter(ReaderPayChapter chapter) {
            // Sameness is by id alone, and a null chapter is never the same.
            return chapter != null && chapterId.equals(chapter.chapterId);
        }
    }

    /**
     * The constructor writes the base class's price, discountPrice and balance directly;
     * discountPrice equals price, so no discount applies.
     */
    static class Strategy extends PayStrategy<Chapter> {
        private final boolean covered;

        Strategy(double price, double balance, boolean covered) {
            super(null);
            this.price = price;
            this.discountPrice = price;
            this.balance = balance;
            this.covered = covered;
        }

        @Override
        public boolean isAutoBuy() {
            return false;
        }

        @Override
        public int getDiscountType() {
            return 0;
        }

        /**
         * Returns the third constructor argument; the recharge test sets it false, with a balance
         * below the price.
         */
        @Override
        public boolean isFree() {
            return covered;
        }

        @Override
        public double getPrice() {
            return price;
        }

        @Override
        public String getStrategyName() {
            return "无优惠";
        }
    }

    static class Guide extends PayGuide<Chapter> {
        Guide(Chapter chapter) {
            super(chapter);
        }
    }

    static class Result extends PayResult<Strategy> {
        Result(Strategy strategy) {
            super(strategy);
        }

        @Override
        public boolean isPaid() {
            return false;
        }
    }

    /**
     * Always ready. Login state, the strategy it hands out and the count of pay calls are plain
     * fields that tests set or read.
     */
    static class Handler implements PayPanel.PayHandler<Chapter, Strategy, Guide, Result> {
        Strategy strategy;
        boolean login = true;
        /**
         * pay runs off the test thread, since a blocked payment leaves the test running; volatile
         * makes each new count visible to the test.
         */
        volatile int payCalls;

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean isLogin() {
            return login;
        }

        @Override
        public Guide getGuide(Chapter chapter) {
            return new Guide(chapter);
        }

        @Override
        public Result pay(boolean autoSwitch, Chapter chapter, Strategy strategy, int payAmount) {
            payCalls++;
            return new Result(strategy);
        }

        @Override
        public Strategy getStrategy(Chapter chapter) throws Exception {
            // A null strategy stands for a failed load, reported by throwing.
            if (strategy == null) {
                throw new Exception("no strategy");
            }
            return strategy;
        }
    }

    /**
     * An inner class, not static, so it can add to the test's heard list; only login, finish and
     * hide are recorded.
     */
    class Listener implements PayPanel.PayListener<Chapter, Strategy, Guide, Result> {
        @Override public void onBuyOption(int option, Chapter chapter, boolean autoBuyStart) { }
        @Override public void onStrategyChanged(Chapter chapter, Strategy strategy, boolean isLogin) { }
        @Override public void onAutoBuyChanged(Chapter chapter, boolean autoBuy) { }
        @Override public void onLoginResult(boolean loginResult, Chapter chapter) { heard.add("login " + chapter.chapterId); }
        @Override public void onPayStart(boolean canceled, Chapter chapter, Strategy strategy) { }
        @Override public void onPayFinish(boolean autoSwitch, Chapter chapter, Strategy strategy, Result paidResult, int payMode) {
            // A null result counts as unpaid, so both null and a Result give paid=false.
            heard.add("finish " + chapter.chapterId + " paid=" + (paidResult != null && paidResult.isPaid()));
        }
        @Override public void onPayCancel(Chapter chapter) { }
        @Override public void onPayError(Chapter chapter) { }
        @Override public void onPayShow(Chapter chapter) { }
        @Override public void onPayHide(Chapter chapter) { heard.add("hide " + chapter.chapterId); }
        @Override public void onChapterSelected(Chapter chapter) { }
    }
}
