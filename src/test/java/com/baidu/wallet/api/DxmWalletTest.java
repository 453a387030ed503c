/*
 * Starts a payment through DxmWallet.doPay with an order string of "&"-joined key=value pairs. It
 * then runs the main looper dry and checks two things: StringUtil has noted the order and merchant
 * numbers from that string, and the callback was called exactly once, with status code 2.
 */
package com.baidu.wallet.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.baidu.android.pay.PayCallBack;
import com.sylara.dxmpay.util.StringUtil;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A wallet payment started through DxmWallet: the order is noted and, with no wallet here, it ends unpaid. */
@RunWith(HostRunner.class)
public class DxmWalletTest {

    @Test
    public void payNotesTheOrderAndEndsUnpaid() {
        final List<Integer> codes = new ArrayList<>();
        // order_no=ORD-1 and sp_no=900 are the two pairs StringUtil is expected to report back
        // afterwards. total_amount is not checked.
        DxmWallet.doPay(RuntimeEnvironment.getApplication(), "sp_no=900&order_no=ORD-1&total_amount=600",
                new PayCallBack() {
                    @Override
                    public void onPayResult(int statusCode, String payResult) {
                        codes.add(statusCode);
                    }
                });
        // Idling runs everything posted to the main looper, so a result delivered there is already
        // in codes when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ORD-1", StringUtil.getOrderNo());
        assertEquals("900", StringUtil.getSpNo());
        assertEquals(1, codes.size());
        // The single result carries status code 2, the unpaid ending this test expects.
        assertEquals(2, (int) codes.get(0));
    }
}
