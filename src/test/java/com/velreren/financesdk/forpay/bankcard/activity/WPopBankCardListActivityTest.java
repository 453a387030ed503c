/*
 * Opens the card list activity with the network stubbed to fail every request at once, so the
 * first load always ends in the error toast. The tests then hand the list state a model parsed
 * from fixed JSON by the SDK's own parser, force a layout so the RecyclerView creates its rows,
 * and click rows or the back button. What a row click does depends on the fromPage extra: the card
 * pay page gets result 1009 with the picked card, while another page gets no result. The activity
 * finishes only after a delay, whether closed by a pick or by back.
 */
package com.velreren.financesdk.forpay.bankcard.activity;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.RequestManager;
import com.velreren.net.adapter.Response2;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.fragment.WPopBankCardListState;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.parsers.WBankCardListParser;
import host.HostRunner;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import com.velreren.net.adapter.KeptRequestExecutor;
import org.junit.Rule;

/** The pick-a-card list that the card pay and password pages open (BankCardLauncher's pop list). */
@RunWith(HostRunner.class)
public class WPopBankCardListActivityTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /** The pay server can't be reached from this host: every request fails as a transport error would. */
    @Before
    public void payServerUnreachable() {
        // Every request fails synchronously inside sendRequest, so the load error is already shown
        // when start() returns.
        RequestManager.getInstance().setExecutor(new RequestExecutor() {
            @Override public <T> void sendRequest(HttpRequest<T> request) {
                request.getCallback().onErrorResponse(new Exception("unreachable"));
            }
            @Override public <T> Response2<T> execute(HttpRequest<T> request) { return null; }
            @Override public <T> void cancel(HttpRequest<T> request) { }
        }).initialize(RuntimeEnvironment.application);
    }

    /**
     * Two cards with an empty card_type; c2 is the id the first test passes as the opener's card.
     */
    private static final String CARDS = "{\"code\":\"A00000\",\"message\":\"ok\",\"data\":{\"uid\":\"42\",\"cards\":["
            + "{\"card_id\":\"c1\",\"bank_name\":\"Bank A\",\"card_num_last\":\"1234\",\"card_type\":\"\"},"
            + "{\"card_id\":\"c2\",\"bank_name\":\"Bank B\",\"card_num_last\":\"5678\",\"card_type\":\"\"}]}}";

    private WPopBankCardListActivity start(String fromPage, String cardId) {
        // fromPage selects how rows look and what a click does, cardId marks the opener's card,
        // and partner comes back through getBankListKey.
        Intent intent = new Intent().putExtra("fromPage", fromPage).putExtra("cardId", cardId)
                .putExtra("isSetPwd", "1").putExtra("orderCode", "o-1").putExtra("partner", "card_list");
        WPopBankCardListActivity activity = Robolectric.buildActivity(WPopBankCardListActivity.class, intent).setup().get();
        // Runs posted work so the failed load's toast is up before the tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WPopBankCardListState listOf(WPopBankCardListActivity activity) {
        // The list state is the fragment in mainContainer; null means the activity put nothing
        // there.
        return (WPopBankCardListState) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static RecyclerView laidOut(WPopBankCardListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.p_w_card_list_container);
        // Robolectric does not lay views out on its own, and a RecyclerView adds child rows only
        // during layout, so without this measure and layout at 1080 x 1920, getChildCount would be
        // 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void opensTheListLoadsItAndAPickedCardGoesBackToTheCardPayPage() throws Exception {
        WPopBankCardListActivity activity = start("from_bank_card_pay", "c2");
        WPopBankCardListState list = listOf(activity);
        assertNotNull(list);
        assertEquals("Choose a card", ((TextView) activity.findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("card_list", list.getBankListKey());
        // The list request fails (the pay server is unreachable) and the page says so.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv);
        assertEquals("Could not load the data, please try again", toast.getText().toString());

        // The list as the pay server answers it, through the SDK's own parser.
        WBankCardListModel cards = new WBankCardListParser().convert(CARDS.getBytes(StandardCharsets.UTF_8), "UTF-8");
        // Fills the list directly, since the stubbed server never returns cards.
        list.showBankList(cards);
        RecyclerView rows = laidOut(activity);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        // bank_name, two spaces, then the last four in parentheses, with the empty card_type
        // adding nothing.
        assertEquals("Bank A  (1234)", ((TextView) first.findViewById(R.id.p_w_name_tv)).getText().toString());
        // The opener's card stays chosen.
        assertFalse(first.findViewById(R.id.p_w_selected_icon).isSelected());
        // c2 matches the cardId extra, so only the second row's mark is selected.
        assertTrue(second.findViewById(R.id.p_w_selected_icon).isSelected());

        first.performClick();
        // The result code is 1009, and the picked card goes in the cards extra as JSON whose
        // cardId is c1.
        assertEquals(1009, shadowOf(activity).getResultCode());
        JsonObject picked = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("cards")).getAsJsonObject();
        assertEquals("c1", picked.get("cardId").getAsString());
        // Finishing is delayed: the activity is finishing only after 500 ms of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherPagesSeeTheCardsGreyedWithoutAMarkAndBackClosesTheList() throws Exception {
        WPopBankCardListActivity activity = start("from_recharge", null);
        WPopBankCardListState list = listOf(activity);
        list.showBankList(new WBankCardListParser().convert(CARDS.getBytes(StandardCharsets.UTF_8), "UTF-8"));
        RecyclerView rows = laidOut(activity);
        View first = rows.getChildAt(0);
        // With fromPage from_recharge no row shows a selection mark, and names turn grey
        // (p_color_999999).
        assertEquals(View.GONE, first.findViewById(R.id.p_w_selected_icon).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.p_color_999999),
                ((TextView) first.findViewById(R.id.p_w_name_tv)).getCurrentTextColor());
        first.performClick();
        // The click sets no result, so the code stays RESULT_CANCELED.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.phoneTopBack).performClick();
        // Back also closes after a delay: the activity is not finishing at once, and is finishing
        // after 500 ms.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }
}
