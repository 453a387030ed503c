/*
 * A small parse helper encodes a JSON string as UTF-8 bytes and feeds it to EasyCashierInfoParser,
 * as if it were the server's body. Another helper, item, builds one pay_type_list entry; bySort is
 * a number and the other fields are quoted strings. Each test reads product "p1" from productMap.
 * It checks the order of the list, the recommend flag ("1" marks the preselected entry) and
 * selectPaytypeIndex.
 */
package com.iqiyi.payment.paytype.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.payment.paytype.models.EasyCashierInfo;
import com.iqiyi.payment.paytype.models.PayType;
import host.HostRunner;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The cashier's pay-method list as the parser builds it from the server answer. */
@RunWith(HostRunner.class)
public class EasyCashierInfoParserTest {

    private static EasyCashierInfo parse(String json) {
        return new EasyCashierInfoParser().parse(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
    }

    private static String item(String payType, int sort, String checked, String disable, String hide) {
        return "{\"pay_type\":\"" + payType + "\",\"bySort\":" + sort + ",\"is_checked\":\"" + checked
                + "\",\"disable\":\"" + disable + "\",\"is_hide\":\"" + hide + "\"}";
    }

    @Test
    public void unsupportedChannelsAreDroppedAndTheRestSortedBySortKey() {
        // UNKNOWNPAY has the lowest sort key and is checked, but it is still dropped. The two that
        // remain come out in ascending bySort order: ALIPAYEASY (1), then WECHATAPPV3 (2).
        EasyCashierInfo info = parse("{\"code\":\"A00000\",\"data\":{\"p1\":{\"productCode\":\"p1\",\"pay_type_list\":["
                + item("WECHATAPPV3", 2, "0", "false", "0") + ","
                + item("UNKNOWNPAY", 0, "1", "false", "0") + ","
                + item("ALIPAYEASY", 1, "0", "false", "0") + "]}}}");

        List<PayType> types = info.productMap.get("p1").payTypes;
        assertEquals(2, types.size());
        assertEquals("ALIPAYEASY", types.get(0).payType);
        assertEquals("WECHATAPPV3", types.get(1).payType);
    }

    @Test
    public void disabledChannelGoesLastAndIsNeverPreselected() {
        // CARDPAY has the lowest sort key and is checked, but it is disabled. It ends at index 2
        // with recommend "0", and the checked, enabled ALIPAYEASY at index 0 becomes the
        // preselected entry.
        EasyCashierInfo info = parse("{\"data\":{\"p1\":{\"pay_type_list\":["
                + item("CARDPAY", 1, "1", "true", "0") + ","
                + item("WECHATAPPV3", 3, "0", "false", "0") + ","
                + item("ALIPAYEASY", 2, "1", "false", "0") + "]}}}");

        EasyCashierInfo.ComProduct product = info.productMap.get("p1");
        assertEquals("CARDPAY", product.payTypes.get(2).payType);
        assertEquals("0", product.payTypes.get(2).recommend);
        assertEquals(0, product.selectPaytypeIndex);
        assertEquals("ALIPAYEASY", product.payTypes.get(0).payType);
        assertEquals("1", product.payTypes.get(0).recommend);
    }

    @Test
    public void withNoneCheckedTheFirstEnabledChannelIsPreselected() {
        // No entry is checked here. The disabled CARDPAY stays at index 0 with recommend "0", and
        // ALIPAYEASY, the first enabled entry, is at index 1 with recommend "1" and
        // selectPaytypeIndex 1.
        EasyCashierInfo info = parse("{\"data\":{\"p1\":{\"pay_type_list\":["
                + item("CARDPAY", 1, "0", "true", "0") + ","
                + item("QQWALLETAPP", 2, "0", "true", "0") + ","
                + item("ALIPAYEASY", 3, "0", "false", "0") + "]}}}");

        EasyCashierInfo.ComProduct product = info.productMap.get("p1");
        assertEquals("CARDPAY", product.payTypes.get(0).payType);
        assertEquals("0", product.payTypes.get(0).recommend);
        assertEquals("ALIPAYEASY", product.payTypes.get(1).payType);
        assertEquals("1", product.payTypes.get(1).recommend);
        assertEquals(1, product.selectPaytypeIndex);
    }

    @Test
    public void hiddenChannelsFollowTheVisibleOnesBehindAFoldRow() {
        // QQWALLETAPP is hidden even though its sort key is lower. The result has three entries:
        // the visible ALIPAYEASY (recommended), then QQWALLETAPP, then an added entry whose
        // viewtype is 2.
        EasyCashierInfo info = parse("{\"data\":{\"p1\":{\"pay_type_list\":["
                + item("QQWALLETAPP", 1, "0", "false", "1") + ","
                + item("ALIPAYEASY", 2, "0", "false", "0") + "]}}}");

        List<PayType> types = info.productMap.get("p1").payTypes;
        assertEquals(3, types.size());
        assertEquals("ALIPAYEASY", types.get(0).payType);
        assertEquals("1", types.get(0).recommend);
        assertEquals("QQWALLETAPP", types.get(1).payType);
        assertEquals(2, types.get(2).viewtype);
    }

    @Test
    public void answerWithoutDataGivesNoCashierInfo() {
        // An answer without a data object parses to null rather than to an empty EasyCashierInfo.
        assertNull(parse("{\"code\":\"Q00301\",\"msg\":\"order expired\"}"));
    }
}
