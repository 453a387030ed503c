/*
 * Feeds WBankCardListParser.convert fixed JSON bytes and checks the model it builds: the full card
 * list in server order, its split into creditCards and debitCards by card_type, the optional
 * card_spread_info, and what a reply without data or with text that is not JSON turns into.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import host.HostRunner;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The bank card list screen shows what WBankCardListParser makes of the server's card list. */
@RunWith(HostRunner.class)
public class WBankCardListParserTest {

    private static WBankCardListModel convert(String json) throws Exception {
        return new WBankCardListParser().convert(json.getBytes(StandardCharsets.UTF_8), "UTF-8");
    }

    @Test
    public void cardsAreSplitIntoCreditAndDebitInServerOrder() throws Exception {
        // The first card's id is keyed cardId rather than card_id, yet c1 is expected in card_id;
        // each card's card_type string decides which of the two sub-lists it lands in.
        WBankCardListModel model = convert("{\"code\":\"A00000\",\"message\":\"ok\",\"data\":{\"uid\":\"42\","
                + "\"cards\":[{\"cardId\":\"c1\",\"bank_name\":\"Bank A\",\"card_num_last\":\"1234\",\"card_type\":\"\u4fe1\u7528\u5361\"},"
                + "{\"card_id\":\"c2\",\"bank_name\":\"Bank B\",\"card_num_last\":\"5678\",\"card_type\":\"\u50a8\u84c4\u5361\"}],"
                + "\"card_spread_info\":{\"title\":\"Add a card\",\"link_url\":\"http://localhost/add\"}}}");
        assertEquals("A00000", model.code);
        assertEquals("42", model.uid);
        assertEquals(2, model.cards.size());
        assertEquals("c1", model.cards.get(0).card_id);
        assertEquals("c2", model.cards.get(1).card_id);
        assertEquals(1, model.creditCards.size());
        assertEquals("1234", model.creditCards.get(0).card_num_last);
        assertEquals(1, model.debitCards.size());
        assertEquals("5678", model.debitCards.get(0).card_num_last);
        assertNotNull(model.card_spread_info);
        assertEquals("Add a card", model.card_spread_info.getTitle());
        assertEquals("http://localhost/add", model.card_spread_info.getLinkUrl());
    }

    @Test
    public void answerWithoutDataHasNoCardsAndNoSpreadInfo() throws Exception {
        WBankCardListModel model = convert("{\"code\":\"ERR\",\"message\":\"not signed in\"}");
        assertEquals("ERR", model.code);
        assertEquals("not signed in", model.message);
        // With no data object, cards is an empty list rather than null, so its size can be read
        // directly.
        assertEquals(0, model.cards.size());
        assertNull(model.card_spread_info);
    }

    @Test
    public void malformedAnswerGivesNoModel() throws Exception {
        // Text that is not JSON yields null rather than an exception.
        assertNull(convert("not json"));
    }
}
