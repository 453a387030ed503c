/*
 * Tests how the card unbind presenter runs the manage menu and the unbind request against
 * PayServerAnswers. PayServerAnswers returns a canned body for each path fragment and records
 * every request it sends. The Page double hands out a fixed card id and records what the presenter
 * asks of it. Each test either goes through the menu with chooseUnbind or calls unbindBankCard
 * directly. It then checks the recorded request and what the page and the activity show. The main
 * looper must be idled before checking, so that responses posted back to it are handled.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import org.junit.Rule;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.financesdk.forpay.PayServerAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IUnbindBankCardPresenter;
import com.velreren.net.adapter.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.HostRunner;

/**
 * The older unbind presenter of a bound card's page: its "manage" menu asks the pay server whether
 * the card is signed for automatic payments (then it can't be unbound and the server's tip is
 * shown), else the pay password is checked first; the unbind itself is signed with the auth cookie.
 */
@RunWith(HostRunner.class)
public class WUnbindBankCardPresenterTest {
    /**
     * Declared as a JUnit rule, so it wraps every test in this class.
     */
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();


    /**
     * Records the presenter's calls to the view so the tests can count and read them afterwards.
     */
    private static class Page implements IUnbindBankCardContract$IView {
        final Activity activity;
        /**
         * Filled in by the presenter through setPresenter while it is being constructed;
         * chooseUnbind and the direct unbind test reach the presenter only through this field.
         */
        IUnbindBankCardPresenter presenter;
        int passwordPageShown;
        final List<String> errors = new ArrayList<>();

        Page(Activity activity) {
            this.activity = activity;
        }

        @Override public void setPresenter(IUnbindBankCardPresenter presenter) { this.presenter = presenter; }
        @Override public void dismissLoad() { }
        /**
         * A fixed id, so the tests can check that it comes back as the card_id parameter of each
         * request.
         */
        @Override public String getCardId() { return "card-7"; }
        @Override public void toVerifyPayPwdPage() { passwordPageShown++; }
        /**
         * Both server refusals and the success message of the unbind arrive here, in order; the
         * tests read the first entry.
         */
        @Override public void showDataError(String msg) { errors.add(msg); }
        @Override public void showLoading() { }
        /**
         * Finishing the real activity makes leaving the page visible through
         * activity.isFinishing().
         */
        @Override public void doback() { activity.finish(); }
    }

    private PayServerAnswers server;
    private Activity activity;
    private Page page;

    @Before
    public void setUp() {
        server = new PayServerAnswers("localhost:8080/pay/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page(activity);
        // The instance is not kept: the constructor itself registers the presenter with the page.
        new WUnbindBankCardPresenter(activity, page);
    }

    /** The page's "manage" button, then "unbind" in the menu it opens. */
    private void chooseUnbind() {
        // A bare View carrying the manage button's id is enough, since the click listener is
        // handed this view and the test expects the id to pick the action.
        View manage = new View(activity);
        manage.setId(R.id.phoneRightTxt);
        page.presenter.getClickListener().onClick(manage);
        // Opening the menu is checked by taking the latest popup the application has shown; it
        // must exist before its unbind item can be clicked.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.p_w_unbind_bank_card_unbind).performClick();
        // Runs the looper tasks queued by the click, including the handling of the server answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnsignedCardGoesOnToThePayPassword() {
        server.answers.put("frontend/query/sign", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":[{\"isSigned\":false}]}");
        chooseUnbind();
        assertEquals(1, server.sent.size());
        HttpRequest<?> query = server.sent.get(0);
        assertTrue(query.getUrl().contains("frontend/query/sign"));
        assertEquals("card-7", query.getParams().get("card_id"));
        // Only the presence of the sign parameter is checked, not its value.
        assertTrue(query.getParams().containsKey("sign"));
        // Exactly one password page request, and only after the query answered isSigned false.
        assertEquals(1, page.passwordPageShown);
    }

    @Test
    public void aSignedCardShowsTheServersTipAndStays() {
        // A signed card carries a tip that must appear in a dialog; the presenter must neither ask
        // for the password nor finish the activity.
        server.answers.put("frontend/query/sign", "{\"code\":\"A00000\",\"msg\":\"\",\"data\":[{\"isSigned\":true,\"tip\":\"Signed for auto renewal\"}]}");
        chooseUnbind();
        assertEquals(0, page.passwordPageShown);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        // The tip is searched for as an exact text anywhere in the dialog's view tree.
        assertNotNull(findText(tip.getWindow().getDecorView(), "Signed for auto renewal"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedQueryShowsTheServersMessage() {
        // A non-success code with a msg makes the presenter pass that msg to showDataError instead
        // of going on.
        server.answers.put("frontend/query/sign", "{\"code\":\"E00001\",\"msg\":\"Please sign in again\"}");
        chooseUnbind();
        assertEquals(0, page.passwordPageShown);
        assertEquals("Please sign in again", page.errors.get(0));
    }

    @Test
    public void theUnbindIsSignedAndLeavesThePage() {
        server.answers.put("frontend/unbind", "{\"code\":\"A00000\",\"msg\":\"The card is unbound\"}");
        // Called directly, without the menu or the password step, to test the unbind request on
        // its own.
        page.presenter.unbindBankCard();
        HttpRequest<?> unbind = server.sent.get(0);
        assertTrue(unbind.getUrl().contains("frontend/unbind"));
        assertEquals("card-7", unbind.getParams().get("card_id"));
        assertTrue(unbind.getParams().containsKey("sign"));
        // The server's success msg is shown through showDataError before the page finishes.
        assertEquals("The card is unbound", page.errors.get(0));
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose whole text equals
     * text. It returns null when there is none, so a partial match does not count.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
