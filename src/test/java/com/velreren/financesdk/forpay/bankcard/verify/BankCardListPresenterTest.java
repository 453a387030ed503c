/*
 * Tests the card list presenter's two early outcomes: no network, and a request that fails in
 * transport. Before each test the request manager gets an executor whose sendRequest fails every
 * request at once through the request's error callback. The ListView double records, in order,
 * each thing the presenter shows. The tests start loading with onInputEnd and then compare that
 * record.
 */
package com.velreren.financesdk.forpay.bankcard.verify;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import com.velreren.financesdk.forpay.bankcard.contract2.BankCardListBaseView;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The card list screen's presenter: it checks the network, then asks the pay server for the list. */
@RunWith(HostRunner.class)
public class BankCardListPresenterTest {
    /**
     * Declared as a JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The pay server can't be reached from this host: every request fails as a transport error would. */
    @Before
    public void payServerUnreachable() {
        // The failure is delivered synchronously inside sendRequest, so the error is recorded
        // before onInputEnd returns and no looper idling is needed.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override public <T> void sendRequest(HttpRequest<T> request) {
                request.getCallback().onErrorResponse(new Exception("unreachable"));
            }
            // Synchronous execution is not used by these tests and only returns null.
            @Override public <T> Response2<T> execute(HttpRequest<T> request) { return null; }
            @Override public <T> void cancel(HttpRequest<T> request) { }
        }).initialize(RuntimeEnvironment.application);
    }

    /** What the card list screen is told, in order. */
    private static class ListView implements com.velreren.financesdk.forpay.bankcard.contract2.BankCardListPresenter {
        final List<String> shown = new ArrayList<>();
        BankCardListBaseView presenter;

        @Override public void setPresenter(BankCardListBaseView presenter) { this.presenter = presenter; }
        @Override public void goBack() { shown.add("back"); }
        @Override public void showLoading() { shown.add("loading"); }
        @Override public void showError(String errorMessage) { shown.add("error:" + errorMessage); }
        /**
         * Records only the number of cards, which is enough to tell one list from another.
         */
        @Override public void showBankList(WBankCardListModel data) { shown.add("list:" + data.cards.size()); }
        @Override public String getBankListKey() { return "card_list"; }
    }

    @Test
    public void withoutNetworkTheScreenIsToldSoAndNothingLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the presenter must treat the network as unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListView view = new ListView();
        BankCardListPresenter presenter = new BankCardListPresenter(activity, view);
        // The constructor registers the presenter with the view through setPresenter.
        assertSame(presenter, view.presenter);

        presenter.onInputEnd();

        // Exactly one entry: no loading is shown before the network check stops the load.
        assertEquals(1, view.shown.size());
        assertEquals("error:The network is not available, please check it", view.shown.get(0));
    }

    @Test
    public void aRequestThatCannotBeSentShowsAnEmptyErrorAfterLoading() {
        // The request fails (the pay server is unreachable); the presenter takes that as a transport error.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView view = new ListView();
        BankCardListPresenter presenter = new BankCardListPresenter(activity, view);

        presenter.onInputEnd();

        assertEquals(2, view.shown.size());
        assertEquals("loading", view.shown.get(0));
        // The transport error shows an empty message, not the exception's "unreachable" text.
        assertEquals("error:", view.shown.get(1));
    }
}
