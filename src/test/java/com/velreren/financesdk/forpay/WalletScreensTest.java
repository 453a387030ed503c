package com.velreren.financesdk.forpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.velreren.financesdk.forpay.bankcard.activity.WBankCardControllerActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivity;
import com.velreren.financesdk.forpay.pwd.fragment.WResetPwdState;
import com.velreren.financesdk.standin.WalletServer;
import com.velreren.net.adapter.KeptRequestExecutor;
import com.velreren.net.adapter.RequestManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.HostRunner;

/**
 * The finance screens as the start command opens them, loading from the wallet stand-in
 * (stubs/data/wallet.json: cards c1 ICBC ...2233 with its bank's 1.50 yuan offer and c2 CCB ...5678,
 * holder Li Lei, a pay password set).
 */
@RunWith(HostRunner.class)
public class WalletScreensTest {
    @Rule
    public final KeptRequestExecutor appsExecutor = new KeptRequestExecutor();

    @Before
    public void walletServer() throws Exception {
        RequestManager.getInstance().setExecutor(WalletServer.withShippedData(null)).initialize(RuntimeEnvironment.application);
    }

    /** The keypad is one popup for the whole app: none is left open for the next test. */
    @After
    public void noKeypad() {
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.dismiss();
        com.velreren.financesdk.forpay.util.keyboard.PasswordKeyboard.resetPopup();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardPaySheetShowsTheOfferOfTheCardsBank() {
        Intent intent = new Intent().putExtra("actionId", 1000).putExtra("fpOpenStatus", "0")
                .putExtra("data", "{\"order_code\":\"o-7\",\"is_wallet_pwd_set\":\"1\",\"cards\":[{\"card_id\":\"c1\","
                        + "\"bank_code\":\"ICBC\",\"bank_name\":\"ICBC\",\"card_type\":\"Debit\",\"card_num_last\":\"2233\"}]}");
        WBankCardPayActivity activity = start(WBankCardPayActivity.class, intent);
        assertEquals("Card discount: 1.5 yuan off", text(activity, R.id.p_w_pay_by_bank_card_pro_info));
    }

    @Test
    public void theCardListShowsTheWalletsCards() {
        Intent intent = new Intent().putExtra("fromPage", "from_bank_card_pay").putExtra("cardId", "c2")
                .putExtra("isSetPwd", "1").putExtra("orderCode", "o-1").putExtra("partner", "card_list");
        WPopBankCardListActivity activity = start(WPopBankCardListActivity.class, intent);
        RecyclerView rows = activity.findViewById(R.id.p_w_card_list_container);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        assertEquals("ICBC  (2233)", ((TextView) rows.getChildAt(0).findViewById(R.id.p_w_name_tv)).getText().toString());
        assertEquals("CCB  (5678)", ((TextView) rows.getChildAt(1).findViewById(R.id.p_w_name_tv)).getText().toString());
    }

    @Test
    public void addingACardShowsTheHolderAndTheBankOfTheNumber() {
        Intent intent = new Intent().putExtra("actionId", 1001).putExtra("data", "{\"order_code\":\"o-1\",\"fromPage\":\"\"}");
        WBankCardControllerActivity activity = start(WBankCardControllerActivity.class, intent);
        assertEquals("*****i", text(activity, R.id.p_w_bind_bank_card_real_name_tv));
        ((TextView) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("621700001111");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CCB", text(activity, R.id.p_bank_card_name_tv));
    }

    @Test
    public void changingThePayPasswordOpensTheOldPasswordPageOnceTheWalletIsLoaded() {
        WPayPwdControllerActivity activity = start(WPayPwdControllerActivity.class, new Intent().putExtra("actionId", 1001));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof WResetPwdState);
        assertEquals("Reset pay password", text(activity, R.id.phoneTitle));
        assertTrue(!activity.isFinishing());
    }
}
