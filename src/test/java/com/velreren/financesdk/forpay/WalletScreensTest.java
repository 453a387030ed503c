/*
 * Drives the finance activities through whole user flows, each test building an activity from an
 * intent, letting the main looper run, and then asserting on views, toasts, dialogs and popups.
 * Before each test a fresh WalletServer built from its shipped data becomes the RequestManager's
 * executor, so the screens' requests are answered by it, and the tests read the SMS codes it
 * issued back through codeSentTo. Shared helpers start activities and let delayed work finish, tap
 * digits on the app-wide password keypad popup, lay out the card list so its rows exist, and read
 * texts from toasts and view trees. After each test the static keypad, countdown and pay callback
 * holder are reset, because they outlive any one activity.
 */
package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.oldsmallchange.activity.WBalanceControllerActivity;
import com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivity;
import com.velreren.financesdk.forpay.pwd.fragment.WResetPwdState;
import com.velreren.financesdk.forpay.pwd.fragment.WSetPwdState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyBankCardState;
import com.velreren.financesdk.forpay.pwd.fragment.WVerifyPhoneState;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;
import com.velreren.financesdk.forpay.webview.PayWebViewActivity;
import com.velreren.financesdk.standin.WalletServer;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostRunner;

/**
 * The finance screens as the start command opens them, loading from the wallet stand-in
 * (stubs/data/wallet.json: cards c1 ICBC ...2233 with its bank's 1.50 yuan offer and c2 CCB ...5678,
 * holder Li Lei, a pay password set); the SMS codes it sends are read off as the phone would. The
 * crypto box's requests go through the native white-box library's stand-in (target/native).
 */
@RunWith(HostRunner.class)
public class WalletScreensTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    /**
     * Reassigned before every test; it must be the same instance installed as executor, since the
     * tests ask it which code went to which phone.
     */
    private WalletServer wallet;

    @Before
    public void walletServer() throws Exception {
        // A new server for each test: the card list test expects two cards even though another
        // test unbinds one, so no test may see what another changed.
        wallet = WalletServer.withShippedData(null);
        // Installing the wallet as executor routes every request the screens send through it;
        // setExecutor returns the manager, which is then initialized with the test application.
        RequestManager.getInstance().setExecutor(wallet).initialize(RuntimeEnvironment.application);
    }

    /** The keypad is one popup for the whole app and the cashier's callback one holder: none is left for the next test. */
    @After
    public void noKeypad() {
        // The keypad is closed before it is reset, so that type() in the next test finds no
        // showing popup and taps its entry to open a new one.
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
        // a keypad opened on a focused entry swallows the next focus change, the next test's too
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.class, "initShown", false);
        // Tapping get-code starts this countdown (the button is asserted disabled in the
        // forgotten-password test); stopping it keeps it from running on into the next test.
        com.velreren.financesdk.forpay.util.Countdown.stop();
        // The small-change cashier test registers a lambda that collects result codes here;
        // clearing it keeps later tests' results out of that list.
        com.velreren.financesdk.forpay.manager.PayCallbackHolder.clear();
    }

    /**
     * setup() runs the activity through create, start and resume and makes it visible.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advancing the paused main looper by 600 ms runs the work the screen posts while loading,
        // so that assertions see the loaded page and not its first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    /** Types the digits on the secure keypad (the entry that has it is tapped where it is not up). */
    private static void type(Activity activity, int entry, String digits) {
        // A keypad already showing is reused: the second of two type() calls for a password and
        // its confirmation types on the same popup without tapping the entry again.
        PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (keypad == null || !keypad.isShowing()) {
            // Tapping the entry opens the keypad; the looper must idle before the new popup
            // becomes the latest one.
            activity.findViewById(entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        for (char c : digits.toCharArray()) {
            // Each key is found by a tag equal to its digit, so typing "246813" taps the views
            // tagged "2", "4", "6", "8", "1" and "3" in that order.
            keypad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
        }
        // Lets the screen react to the completed entry, such as sending the password check or
        // switching to the confirmation prompt, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView attaches its row views only when laid out, so without this getChildCount()
     * would report no rows.
     */
    private static RecyclerView laidOut(WPopBankCardListActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.p_w_card_list_container);
        // A fixed 1080 by 1920 size is measured exactly; getChildCount() then counts only the rows
        // that fit, which is enough for the two cards listed.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from p_common_toast_tv inside it; when
        // no toast was shown getLatestToast() is null and the test fails with an exception.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.p_common_toast_tv)).getText().toString();
    }

    /** Whether a shown text under the view says this. */
    private static boolean shows(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing under it counts as
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            // A TextView matches only on its whole text, not on part of it.
            return ((TextView) view).getText().toString().equals(text);
        }
        // The instanceof test in the loop condition stops the walk at leaves; the depth-first
        // search returns on the first child that shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown under the view, in layout order. */
    private static java.util.List<String> shownTexts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Visible TextViews are added even when their text is empty, so an exact list comparison
        // on the result also requires that no other visible text exists.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardPaySheetShowsTheOfferOfTheCardsBank() {
        // Action 1000 opens the card pay sheet for the single card c1 given in the order data.
        Intent intent = new Intent().putExtra("actionId", 1000).putExtra("fpOpenStatus", "0")
                .putExtra("data", "{\"order_code\":\"o-7\",\"is_wallet_pwd_set\":\"1\",\"cards\":[{\"card_id\":\"c1\","
                        + "\"bank_code\":\"ICBC\",\"bank_name\":\"ICBC\",\"card_type\":\"Debit\",\"card_num_last\":\"2233\"}]}");
        WBankCardPayActivity activity = start(WBankCardPayActivity.class, intent);
        // The sheet shows the amount as 1.5, while the add-card notice below is expected to read
        // 1.50 for the same bank's offer.
        assertEquals("Card discount: 1.5 yuan off", text(activity, R.id.p_w_pay_by_bank_card_pro_info));
    }

    @Test
    public void theCardListShowsTheWalletsCards() {
        // Although c2 is the chosen card, the list still shows both wallet cards, in the order of
        // the wallet data.
        Intent intent = new Intent().putExtra("fromPage", "from_bank_card_pay").putExtra("cardId", "c2")
                .putExtra("isSetPwd", "1").putExtra("orderCode", "o-1").putExtra("partner", "card_list");
        RecyclerView rows = laidOut(start(WPopBankCardListActivity.class, intent));
        assertEquals(2, rows.getChildCount());
        // Each row's name is the bank name, two spaces, then the last four digits in parentheses.
        assertEquals("ICBC  (2233)", ((TextView) rows.getChildAt(0).findViewById(R.id.p_w_name_tv)).getText().toString());
        assertEquals("CCB  (5678)", ((TextView) rows.getChildAt(1).findViewById(R.id.p_w_name_tv)).getText().toString());
    }

    @Test
    public void addingACardShowsTheHolderTheBanksOffersTheScannerAndTheBankOfTheNumber() {
        // The device is given a camera before the activity starts, because the add-card page is
        // asserted to show the scan icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", "{\"order_code\":\"o-1\",\"fromPage\":\"\"}");
        WBankCardControllerActivity activity = start(WBankCardControllerActivity.class, intent);
        // The holder's six-character name is masked to five asterisks followed by its last
        // character.
        assertEquals("*****i", text(activity, R.id.p_w_bind_bank_card_real_name_tv));
        assertTrue(shows(activity.findViewById(R.id.p_w_notice_layout), "ICBC 1.50 yuan off"));
        View scanIcon = activity.findViewById(R.id.p_w_close_or_scan_img);
        assertEquals(View.VISIBLE, scanIcon.getVisibility());
        scanIcon.performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iqiyi.finance.bankcardscan.ui.CaptureActivity", scan.getComponent().getClassName());
        // The token passed to the scanner is "scan-" followed by the order code o-1 taken from the
        // intent data.
        assertEquals("scan-o-1", scan.getStringExtra("extra.access_token"));
        ((TextView) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("621700001111");
        // Lets the number watcher send its lookup and show the reply; in the wallet data the
        // number's leading digits belong to the second card's bank.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CCB", text(activity, R.id.p_bank_card_name_tv));
    }

    @Test
    public void changingThePayPasswordChecksTheOldOneAndTheWalletsPhone() {
        // In this activity action 1001 opens the reset-password flow and 1002 the
        // forgotten-password flow; the same numbers mean other flows in the card controller.
        WPayPwdControllerActivity activity = start(WPayPwdControllerActivity.class, new Intent().putExtra("actionId", 1001));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WResetPwdState);
        assertEquals("Reset pay password", text(activity, R.id.phoneTitle));

        // the right old password leads to the phone check, the code sent to the new password
        type(activity, R.id.edt_pwdinput, "135790");
        // 135790 is the wallet's current password; the 600 ms give the check time to reply and the
        // phone page time to replace the old fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyPhoneState);
        ((EditText) activity.findViewById(R.id.p_w_tel_edt)).setText("13800001234");
        // Asking for a code makes the wallet issue one for this phone, which the next step reads
        // back as if from the handset.
        activity.findViewById(R.id.p_w_get_msg_code_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.p_w_verify_msg_code)).setText(wallet.codeSentTo("13800001234"));
        activity.findViewById(R.id.p_w_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WSetPwdState);
        // The first entry sets the new password and the second confirms it; both go through the
        // keypad that is still showing.
        type(activity, R.id.edt_pwdinput, "246813");
        type(activity, R.id.edt_pwdinput, "246813");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The pay password is changed"));
    }

    @Test
    public void forgettingThePayPasswordChecksAWalletsCard() {
        WPayPwdControllerActivity activity = start(WPayPwdControllerActivity.class, new Intent().putExtra("actionId", 1002));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyBankCardState);
        // The card name joins the bank name, "debit card" and the last four digits with no spaces.
        assertEquals("ICBCdebit card(2233)", text(activity, R.id.p_w_card_name));
        EditText name = activity.findViewById(R.id.p_w_verify_user_info_p2).findViewById(R.id.p_w_right_p);
        assertEquals("Li Lei", name.getText().toString());
        // The holder's name comes from the wallet already filled in and cannot be focused, so it
        // cannot be edited.
        assertTrue(!name.isFocusable());

        ((TextView) activity.findViewById(R.id.p_w_verify_user_info_p1).findViewById(R.id.p_w_right_p)).setText("6222020200112233");
        ((TextView) activity.findViewById(R.id.p_w_verify_user_info_p6).findViewById(R.id.p_w_right_p)).setText("13800001234");
        activity.findViewById(R.id.p_w_get_msg_code_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The disabled button shows that the code was sent and that the resend countdown is
        // running.
        assertTrue(!activity.findViewById(R.id.p_w_get_msg_code_tv).isEnabled());
        // a wrong code is refused on the page; the code sent opens the set-password page
        ((TextView) activity.findViewById(R.id.p_w_input_msg_code_tv)).setText("000000");
        // With the wrong code the page stays on card verification and only shows a toast.
        activity.findViewById(R.id.p_w_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong SMS code", toast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WVerifyBankCardState);
        ((TextView) activity.findViewById(R.id.p_w_input_msg_code_tv)).setText(wallet.codeSentTo("13800001234"));
        activity.findViewById(R.id.p_w_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WSetPwdState);

        // the new password twice: the wallet takes it
        type(activity, R.id.edt_pwdinput, "246813");
        type(activity, R.id.edt_pwdinput, "246813");
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The pay password is changed"));
    }

    @Test
    public void aBalancePaymentChecksThePayPasswordAndStaysUnpaid() {
        // Action 1003 opens the balance payment for a 9.90 order.
        Intent intent = new Intent().putExtra("actionId", 1003)
                .putExtra("data", "{\"price\":\"9.90\",\"subject\":\"Monthly VIP\",\"order_code\":\"o-3\",\"partner\":\"p1\"}");
        WBalanceControllerActivity activity = start(WBalanceControllerActivity.class, intent);
        // 246802 is not the wallet's password, so a dialog reports it as wrong.
        type(activity, R.id.edt_pwdinput, "246802");
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals("The pay password is wrong", ((TextView) wrong.findViewById(R.id.p_view_dialog_msgsub)).getText().toString());
        // The dialog's button dismisses it so that the keypad can take a second attempt.
        wrong.findViewById(R.id.qy_dialog_orange_btn).performClick();

        // With the right password the wallet still declines the payment: a toast reports it and
        // the activity stays open.
        type(activity, R.id.edt_pwdinput, "135790");
        assertEquals("The payment was not made", toast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void smallChangePaidWithTheSmsCodeSentStaysUnpaid() {
        Intent intent = new Intent().putExtra("page_type", 1)
                .putExtra("data", "{\"order_code\":\"o-9\",\"mobile\":\"13800001234\",\"is_wallet_pwd_set\":0}");
        SmallChangePlusPayActivity activity = start(SmallChangePlusPayActivity.class, intent);
        // The phone is masked as its first three digits, four asterisks and its last four digits.
        assertEquals("The code was sent to 138****1234", text(activity, R.id.phoneText));
        // On this page the keypad takes the SMS code that the wallet sent in place of a password.
        type(activity, R.id.edt_pwdinput, wallet.codeSentTo("13800001234"));
        assertEquals("The payment was not made", toast());
    }

    @Test
    public void aPayPasswordSetInTheSmallChangeCashierIsTakenOnTheSecondEntry() {
        List<Integer> results = new ArrayList<>();
        // A plain activity plays the cashier: openPwdSetting starts the small-change page from it,
        // and that page is then built from the recorded intent.
        Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
        ForPaySdk.openPwdSetting(cashier, "", (code, data) -> results.add(code));
        SmallChangePlusPayActivity activity = start(SmallChangePlusPayActivity.class, shadowOf(cashier).getNextStartedActivity());
        type(activity, R.id.edt_pwdinput, "246813");
        // After the first entry the page asks for the same password again instead of finishing.
        assertEquals("Enter the pay password again", text(activity, R.id.input_desc));
        type(activity, R.id.edt_pwdinput, "246813");
        // "[1]" shows that the callback ran exactly once, with result code 1, and only after the
        // second entry matched the first.
        assertEquals("[1]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardAddedUnderItsBanksAgreementWithTheSmsCodeSentIsBoundButItsOrderNotPaid() {
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", "{\"order_code\":\"o-1\",\"fromPage\":\"\"}");
        WBankCardControllerActivity activity = start(WBankCardControllerActivity.class, intent);
        ((TextView) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6217000012345678");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.p_w_verify_user_info_p5).findViewById(R.id.p_w_right_p)).setText("11010119900101123X");
        ((TextView) activity.findViewById(R.id.p_w_verify_user_info_p8).findViewById(R.id.p_w_right_p)).setText("13912345678");
        // The agreement link starts PayWebViewActivity, which is built from the started intent so
        // that its title and loaded page can be checked.
        activity.findViewById(R.id.p_w_verify_user_info_protocol_tv).performClick();
        PayWebViewActivity page = start(PayWebViewActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("CCB quick pay agreement", text(page, R.id.p_wb_title));
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.p_wb_view)).getLastLoadedUrl().endsWith("stubs/data/bank_protocol.html"));
        // Next sends the ID number and phone from the two rows filled above, leading to the SMS
        // page.
        activity.findViewById(R.id.p_w_verify_user_info_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On this page the phone is masked differently: first three digits, three asterisks, last
        // five digits.
        assertEquals("The code went to 139***45678, enter it below", text(activity, R.id.p_w_verify_msg_code_tel));

        type(activity, R.id.edt_pwdinput, wallet.codeSentTo("13912345678"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog reports that the card was bound and the order was not paid; the exact list of
        // texts below also rules out any other visible text in it.
        assertTrue(shows(dialog.getWindow().getDecorView(), "The card is bound; the payment was not made"));
        // the message dialog shows what its code fills: the title, the message and its one button
        assertEquals(java.util.Arrays.asList("Card added", "The card is bound; the payment was not made", "OK"),
                shownTexts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void unbindingAnUnsignedCardTakesItOffTheWalletsList() {
        // is_wallet_pwd_set "0" lets the unbind go ahead without a password page.
        Intent intent = new Intent().putExtra("actionId", 1002).putExtra("data", "{\"card_id\":\"c1\",\"bank_code\":\"ICBC\","
                + "\"bank_name\":\"ICBC\",\"card_type\":\"Debit\",\"card_num_last\":\"2233\",\"is_wallet_pwd_set\":\"0\"}");
        WBankCardControllerActivity activity = start(WBankCardControllerActivity.class, intent);
        // The title bar's right button opens the management popup, from which unbind is picked.
        activity.findViewById(R.id.phoneRightTxt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.p_w_unbind_bank_card_unbind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The card is unbound", toast());

        // A card list opened afterwards reads from the same wallet and now has one row where the
        // list test sees two.
        WPopBankCardListActivity list = start(WPopBankCardListActivity.class, new Intent().putExtra("fromPage", "from_bank_card_pay"));
        assertEquals(1, laidOut(list).getChildCount());
    }
}
