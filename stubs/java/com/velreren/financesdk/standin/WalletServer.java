package com.velreren.financesdk.standin;

import android.net.Uri;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.Response2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the finance SDK's wallet services (bank cards, pay password, small change; not
 * reachable here), as a request executor of the network adapter in front of the pay stand-in: it
 * answers the finance endpoints under this machine's pay, security and wallet bases (forpay's
 * UrlConstants) and hands every other request to the executor it wraps.
 *
 * The wallet comes from a data file (stubs/data/wallet.json): the banks by the start of their card
 * numbers (bin: code, name, card type, an offer in fen off each order, or unsupported) and the one
 * wallet the finance SDK pays from (holder name, phone, pay password, bound cards with their
 * numbers and any auto-renewal signed on them). The SDK in this app has no user provider, so its
 * requests name no user and every request is answered from that wallet.
 *
 * Bank cards: the card list gives the wallet's cards (bank, last four digits); an order's
 * card offer is the offer of the card's bank; the bin lookup gives the bank whose bin starts the
 * number; the card check (route) takes a card of a supported bank that is not bound yet and asks
 * for the ID number and the phone; the sign query tells whether an auto-renewal is signed on the
 * card, and an unbind removes an unsigned card from the wallet. The add-card page's promotion info
 * gives the holder, whether a phone is bound, a notice of each bank's offer and the card scanner's
 * access token for the order. The card check also names the bank's quick pay agreement, a page on
 * this machine (stubs/data/bank_protocol.html). Pay password: whether the wallet
 * has cards and a password. Paying: a card payment or a small change payment checks the pay
 * password, or by SMS code the code sent, and is never made (ERR00004); nothing is paid here.
 *
 * SMS codes: the small change SMS step and the add-card identity check (a card of a supported
 * bank, an 18-character ID number, an 11-digit phone starting with 1) send a code to the phone,
 * which codeSentTo gives as the phone would, and answer the SMS key it goes under (the add-card
 * page's resend sends it again to the phone of the check its cache key names). The add-card
 * step with the code sent binds the card to the wallet and answers that its order is not paid
 * (CAR00006); a wrong code is refused; the order query gives an add-card order's last result. The
 * password rule (and setting the password): six digits, neither one digit repeated nor a run.
 *
 * Encrypted requests: the SDK sends their parameters as JSON in one content parameter, encrypted by
 * the crypto box (CryptoToolbox); this reads it as the native library's stand-in
 * (stubs/native/whitebox.c) makes it: base64 of the text's UTF-16 units, high byte first, each byte
 * XORed with the key "standin-whitebox" mixed with its position. So answered: the forgotten-password
 * card check (the wallet's cards with their card types; the holder's name shown and locked, the card
 * number asked), its SMS step (security/card/sendsms: a bound card's number, the holder's name and the
 * wallet's phone; the code goes to that phone) and the code's check (security/card/verifyCode, plain
 * parameters: the code sent under that SMS key gives a phone token for setting a new password),
 * the old pay password's check, and a balance payment, which checks the pay password
 * (a wrong one: ERR00004) and is never made (the order's status stays 0, not paid). A new pay
 * password (set, retrieve: with a phone token this gave; modify: with the old password) follows the
 * password rule and replaces the wallet's. The phone check of a password change (the SDK's
 * passport calls at its local base) sends a code to the wallet's phone only (the number
 * encrypted) and gives a phone token for the code sent.
 */
public final class WalletServer implements RequestExecutor {

    private final JSONArray banks;
    private final JSONObject wallet;
    private final RequestExecutor next;
    /** The quick pay agreement's page (stubs/data/bank_protocol.html beside the data file). */
    private final String protocolPage;
    /** The SMS code last sent to each phone. */
    private final Map<String, String> sentCodes = new HashMap<>();
    /** A card being added, by the SMS key of its identity check: its number and the phone the code went to. */
    private final Map<String, String[]> adding = new HashMap<>();
    /** The last bind result of each add-card order. */
    private final Map<String, JSONObject> bindResults = new HashMap<>();

    /** @param next where requests to other services go; null drops them */
    public WalletServer(File dataFile, RequestExecutor next) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            banks = data.getJSONArray("banks");
            wallet = data.getJSONObject("wallet");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        this.next = next;
        protocolPage = "file://" + new File(dataFile.getAbsoluteFile().getParentFile(), "bank_protocol.html").getPath();
    }

    /** The shipped data file, from the project directory the build runs in. */
    public static WalletServer withShippedData(RequestExecutor next) throws IOException {
        return new WalletServer(new File(System.getProperty("user.dir"), "stubs/data/wallet.json"), next);
    }

    private static final String[] CARD_PATHS = {"bank/activity/doc", "bank/order/activity",
            "pay-web-frontend/bank/cardList", "bank/cardBin", "pay-web-frontend/bank/route",
            "pay-web-frontend/frontend/query/sign", "pay-web-frontend/frontend/unbind", "pay-web-frontend/bank/pay",
            "pay-web-frontend/bank/checkIdentity", "pay-web-frontend/bank/sendsms", "pay-web-frontend/bank/signAndPay",
            "pay-web-frontend/bank/order/query"};

    /** The endpoint of a wallet request, or null for another service. */
    private static String endpoint(String url) {
        if (url == null) {
            return null;
        }
        String bare = url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
        for (String path : CARD_PATHS) {
            if (bare.equals(UrlConstants.baseUrl + path)) {
                return path;
            }
        }
        for (String path : new String[]{"security/pwd/rule", "security/pwd/set"}) {
            if (bare.equals(UrlConstants.securityBaseUrl + path)) {
                return path;
            }
        }
        for (String path : new String[]{"pay-web-frontend/smallchange/sms", "pay-web-frontend/smallchange/pay"}) {
            if (bare.equals(UrlConstants.BASE_URL + path)) {
                return path;
            }
        }
        for (String path : new String[]{"apis/phone/secure_send_cellphone_authcode.action", "apis/phone/verify_mobile_authcode.action"}) {
            if (bare.equals(UrlConstants.PASSPORT_BASE_URL + path)) {
                return path;
            }
        }
        if (bare.equals(UrlConstants.BASE_URL + "pay/gateway.action")) {
            return "pay/gateway.action";
        }
        for (String path : new String[]{"security/card/pwd", "security/card/get", "security/card/sendsms",
                "security/card/verifyCode", "services/sec/validate.action", "services/sec/set.action",
                "services/sec/modify.action", "services/sec/retrieve.action"}) {
            if (bare.equals(UrlConstants.PAY_BASE_URL + path)) {
                return path;
            }
        }
        return null;
    }

    private static String param(HttpRequest<?> request, String key) {
        Map<String, String> params = request.getParams();
        String value = params != null ? params.get(key) : null;
        if (value == null) {
            value = Uri.parse(request.getUrl()).getQueryParameter(key);
        }
        if (value == null && params != null && params.get("content") != null) {
            value = decrypt(params.get("content")).optString(key, null);
        }
        return value == null ? "" : value;
    }

    private static final String KEY = "standin-whitebox";

    /** The JSON parameters in an encrypted content (empty when it can't be read). */
    private static JSONObject decrypt(String content) {
        try {
            return new JSONObject(decryptText(content));
        } catch (IllegalArgumentException | JSONException e) {
            return new JSONObject();
        }
    }

    private static String decryptText(String content) {
        byte[] bytes = Base64.getDecoder().decode(content);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) (KEY.charAt(i % KEY.length()) ^ (i * 31));
        }
        return new String(bytes, StandardCharsets.UTF_16BE);
    }

    /** The bank whose bin starts this card number, or null. */
    private JSONObject bankOf(String cardNum) {
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.optJSONObject(i);
            if (bank != null && cardNum.startsWith(bank.optString("bin"))) {
                return bank;
            }
        }
        return null;
    }

    /** The bound card of this id, or null. */
    private JSONObject card(String cardId) {
        JSONArray cards = wallet.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null && card.optString("card_id").equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    private boolean bound(String cardNum) {
        JSONArray cards = wallet.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (cards.optJSONObject(i).optString("card_num").equals(cardNum)) {
                return true;
            }
        }
        return false;
    }

    private static String last4(String cardNum) {
        return cardNum.substring(Math.max(0, cardNum.length() - 4));
    }

    private boolean hasPwd() {
        return !wallet.optString("pay_password").isEmpty();
    }

    /** The wallet's cards; their type (the bank's) only where asked: the card list draws a typed card as the add-card row. */
    private JSONArray cards(boolean typed) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray cards = wallet.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            String num = cards.getJSONObject(i).getString("card_num");
            JSONObject bank = bankOf(num);
            list.put(new JSONObject().put("card_id", cards.getJSONObject(i).getString("card_id"))
                    .put("bank_code", bank == null ? "" : bank.getString("bank_code"))
                    .put("bank_name", bank == null ? "" : bank.getString("bank_name"))
                    .put("card_type", typed && bank != null ? bank.getString("card_type") : "")
                    .put("card_num_last", last4(num)).put("pay_type", "1"));
        }
        return list;
    }

    /** The SMS code last sent to this phone, or null (what the user reads off the SMS). */
    public synchronized String codeSentTo(String phone) {
        return sentCodes.get(phone);
    }

    private String sendCode(String phone) {
        String code = String.valueOf(100000 + (phone.hashCode() & 0x7fffffff) % 900000);
        sentCodes.put(phone, code);
        return code;
    }

    /**
     * A payment: by SMS code (an SMS key given) the code sent to the phone of that key is checked,
     * else the pay password; the payment is never made.
     */
    private JSONObject pay(HttpRequest<?> request, JSONObject reply) throws JSONException {
        String smsKey = param(request, "sms_key");
        if (!smsKey.isEmpty()) {
            String[] sent = adding.get(smsKey);
            if (sent == null || !param(request, "sms_code").equals(sentCodes.get(sent[1]))) {
                return reply.put("code", "SMS00002").put("msg", "Wrong SMS code");
            }
        } else if (!param(request, "password").equals(wallet.optString("pay_password"))) {
            return reply.put("code", "ERR00002").put("msg", "The pay password is wrong");
        }
        return reply.put("code", "ERR00004").put("msg", "The payment was not made");
    }

    /** A six-digit password that is neither one digit repeated nor a run up or down. */
    private static boolean followsTheRule(String password) {
        if (!password.matches("[0-9]{6}")) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < 6; i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !(same || up || down);
    }

    private synchronized JSONObject answer(String endpoint, HttpRequest<?> request) throws JSONException {
        JSONObject reply = new JSONObject();
        switch (endpoint) {
            case "bank/activity/doc": {
                // the banks' offers, one notice each
                JSONArray docs = new JSONArray();
                for (int i = 0; i < banks.length(); i++) {
                    JSONObject bank = banks.getJSONObject(i);
                    if (bank.optInt("off") > 0) {
                        docs.put(String.format(java.util.Locale.ROOT, "%s %.2f yuan off", bank.getString("bank_name"), bank.getInt("off") / 100.0));
                    }
                }
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("userName", wallet.optString("user_name"))
                        .put("bindMobile", !wallet.optString("mobile").isEmpty())
                        .put("display", docs.length() > 0).put("docs", docs)
                        // the card scanner signs its picture's upload with it, for this order
                        .put("accessToken", "scan-" + param(request, "order_code")));
            }
            case "bank/order/activity": {
                JSONObject card = card(param(request, "card_id"));
                if (card == null) {
                    return reply.put("code", "CARD00001").put("msg", "No such card");
                }
                JSONObject bank = bankOf(card.getString("card_num"));
                int off = bank == null ? 0 : bank.optInt("off");
                return reply.put("code", "A00000").put("msg", "")
                        .put("data", new JSONObject().put("has_off", off > 0).put("off_price", off));
            }
            case "pay-web-frontend/bank/cardList":
                return reply.put("code", "A00000").put("message", "")
                        .put("data", new JSONObject().put("uid", param(request, "user_id")).put("cards", cards(false)));
            case "bank/cardBin": {
                JSONObject bank = bankOf(param(request, "card_num_first"));
                if (bank == null) {
                    return reply.put("code", "CARD00001").put("msg", "Unknown bank");
                }
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("bank_name", bank.getString("bank_name")).put("bank_code", bank.getString("bank_code"))
                        .put("icon_link", UrlConstants.baseUrl + "image/bank_icon/" + bank.getString("bank_code")));
            }
            case "pay-web-frontend/bank/route": {
                String num = param(request, "card_num");
                JSONObject bank = bankOf(num);
                if (bank == null || bank.optBoolean("unsupported") || !num.matches("[0-9]{16,19}")) {
                    return reply.put("code", "CARD00002").put("msg", "This card is not supported");
                }
                if (bound(num)) {
                    return reply.put("code", "CARD00003").put("msg", "This card is already bound");
                }
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("uid", param(request, "uid")).put("user_name", wallet.optString("user_name"))
                        .put("order_code", param(request, "order_code"))
                        .put("bank_code", bank.getString("bank_code")).put("bank_name", bank.getString("bank_name"))
                        .put("card_type", bank.getString("card_type"))
                        .put("card_type_string", bank.getString("card_type_string"))
                        .put("card_num_last", last4(num)).put("is_wallet_pwd_set", hasPwd() ? "1" : "0")
                        .put("id_card_display", true)
                        .put("bank_protocol_name", bank.getString("bank_name") + " quick pay agreement")
                        .put("bank_protocol_url", protocolPage));
            }
            case "pay-web-frontend/frontend/query/sign": {
                JSONObject card = card(param(request, "card_id"));
                if (card == null) {
                    return reply.put("code", "CARD00001").put("msg", "No such card");
                }
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONArray().put(new JSONObject()
                        .put("isSigned", card.has("signed_tip")).put("tip", card.optString("signed_tip"))));
            }
            case "pay-web-frontend/frontend/unbind": {
                JSONObject card = card(param(request, "card_id"));
                if (card == null) {
                    return reply.put("code", "CARD00001").put("msg", "No such card");
                }
                if (card.has("signed_tip")) {
                    return reply.put("code", "CARD00005").put("msg", card.getString("signed_tip"));
                }
                JSONArray cards = wallet.getJSONArray("cards");
                for (int i = 0; i < cards.length(); i++) {
                    if (cards.getJSONObject(i) == card) {
                        cards.remove(i);
                        break;
                    }
                }
                return reply.put("code", "A00000").put("msg", "The card is unbound");
            }
            case "pay-web-frontend/bank/pay":
                if (card(param(request, "card_id")) == null) {
                    return reply.put("code", "ERR00011").put("msg", "No such card");
                }
                return pay(request, reply);
            case "pay-web-frontend/smallchange/sms": {
                String key = "sms-" + (adding.size() + 1);
                adding.put(key, new String[]{"", param(request, "mobile")});
                sendCode(param(request, "mobile"));
                return reply.put("code", "A00000").put("message", "").put("data", new JSONObject()
                        .put("order_code", param(request, "order_code")).put("sms_key", key));
            }
            case "pay-web-frontend/smallchange/pay":
                return pay(request, reply);
            case "pay-web-frontend/bank/checkIdentity": {
                String num = param(request, "card_num");
                JSONObject bank = bankOf(num);
                if (bank == null || bank.optBoolean("unsupported")) {
                    return reply.put("code", "CARD00002").put("msg", "This card is not supported");
                }
                if (!param(request, "cert_num").matches("[0-9]{17}[0-9Xx]")) {
                    return reply.put("code", "CARD00004").put("msg", "The ID number is not valid");
                }
                String phone = param(request, "card_mobile");
                if (!phone.matches("1[0-9]{10}")) {
                    return reply.put("code", "CARD00004").put("msg", "The phone number is not valid");
                }
                String n = String.valueOf(adding.size() + 1);
                adding.put("sms-" + n, new String[]{num, phone});
                sendCode(phone);
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("order_code", param(request, "order_code")).put("trans_seq", "t-" + n)
                        .put("sms_key", "sms-" + n).put("cache_key", "cache-" + n));
            }
            case "pay-web-frontend/bank/sendsms": {
                // a resend: the identity check's cache key names its card and phone
                String n = param(request, "cache_key").replaceFirst("^cache-", "");
                String[] card = adding.get("sms-" + n);
                if (card == null || card[0].isEmpty()) {
                    return reply.put("code", "CARD00007").put("msg", "Check the card again")
                            .put("data", new JSONObject().put("cache_key", param(request, "cache_key")));
                }
                sendCode(card[1]);
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("order_code", param(request, "order_code")).put("trans_seq", "t-" + n)
                        .put("sms_key", "sms-" + n).put("cache_key", "cache-" + n));
            }
            case "pay-web-frontend/bank/signAndPay": {
                String[] card = adding.get(param(request, "sms_key"));
                if (card == null || card[0].isEmpty() || !param(request, "sms_code").equals(sentCodes.get(card[1]))) {
                    reply.put("code", "CARD00010").put("msg", "Wrong SMS code");
                } else {
                    if (!bound(card[0])) {
                        wallet.getJSONArray("cards").put(new JSONObject().put("card_id", "c-" + param(request, "sms_key"))
                                .put("card_num", card[0]));
                    }
                    // bound to the wallet; its order is not paid
                    reply.put("code", "CAR00006").put("msg", "The card is bound; the payment was not made");
                }
                bindResults.put(param(request, "order_code"), reply);
                return reply;
            }
            case "pay-web-frontend/bank/order/query": {
                JSONObject result = bindResults.get(param(request, "order_code"));
                return result != null ? result : reply.put("code", "CARD00006").put("msg", "No such order");
            }
            case "security/pwd/rule":
            case "security/pwd/set": {
                String password = param(request, "password");
                if (!followsTheRule(password)) {
                    return reply.put("code", "ERR00031").put("msg", "Too simple a password");
                }
                if (endpoint.equals("security/pwd/set")) {
                    wallet.put("pay_password", password);
                }
                return reply.put("code", "SUC00000").put("msg", "");
            }
            case "security/card/get":
                return reply.put("code", "").put("msg", "").put("data", new JSONObject()
                        .put("real_name_display", true).put("real_name", wallet.optString("user_name"))
                        .put("card_num_display", true).put("card_list", cards(true)));
            case "security/card/sendsms": {
                // the card check: a bound card, its number, the holder's name and the wallet's phone
                JSONObject card = card(param(request, "user_card_id"));
                if (card == null || !param(request, "card_num").equals(card.getString("card_num"))) {
                    return reply.put("code", "CARD00004").put("msg", "The card number is wrong");
                }
                String phone = param(request, "user_mobile");
                if (!param(request, "real_name").equals(wallet.optString("user_name")) || !phone.equals(wallet.optString("mobile"))) {
                    return reply.put("code", "CARD00004").put("msg", "The name or phone does not match the card");
                }
                String key = "sms-" + (adding.size() + 1);
                adding.put(key, new String[]{card.getString("card_num"), phone});
                sendCode(phone);
                return reply.put("code", "").put("msg", "").put("data", new JSONObject().put("sms_key", key));
            }
            case "security/card/verifyCode": {
                String[] sent = adding.get(param(request, "sms_key"));
                if (sent == null || !param(request, "user_mobile").equals(sent[1])
                        || !param(request, "sms_code").equals(sentCodes.get(sent[1]))) {
                    return reply.put("code", "SMS00002").put("msg", "Wrong SMS code");
                }
                return reply.put("code", "").put("msg", "").put("data", new JSONObject()
                        .put("phone_token", "token-" + param(request, "sms_key")));
            }
            case "apis/phone/secure_send_cellphone_authcode.action": {
                // the phone check of a password change: the wallet's phone (sent encrypted) gets a code
                String phone;
                try {
                    phone = decryptText(param(request, "cellphoneNumber"));
                } catch (IllegalArgumentException e) {
                    phone = "";
                }
                if (!phone.equals(wallet.optString("mobile"))) {
                    return reply.put("code", "P00101").put("msg", "This is not the wallet's phone");
                }
                sendCode(phone);
                return reply.put("code", "A00000").put("msg", "");
            }
            case "apis/phone/verify_mobile_authcode.action": {
                String phone = param(request, "cellphoneNumber");
                if (phone.isEmpty() || !param(request, "authCode").equals(sentCodes.get(phone))) {
                    return reply.put("code", "P00107").put("msg", "Wrong SMS code");
                }
                String key = "sms-" + (adding.size() + 1);
                adding.put(key, new String[]{"", phone});
                return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject().put("token", "token-" + key));
            }
            case "services/sec/set.action":
            case "services/sec/retrieve.action":
            case "services/sec/modify.action": {
                // a new pay password: after the card check's code (its phone token), or in place of the old one
                String password = param(request, "password");
                if (endpoint.equals("services/sec/modify.action")
                        ? !param(request, "old_password").equals(wallet.optString("pay_password"))
                        : !adding.containsKey(param(request, "phone_token").replaceFirst("^token-", ""))) {
                    return reply.put("code", "ERR00002").put("msg", "Check the card again");
                }
                if (!followsTheRule(password)) {
                    return reply.put("code", "ERR00031").put("msg", "Too simple a password");
                }
                wallet.put("pay_password", password);
                return reply.put("code", "").put("msg", "");
            }
            case "services/sec/validate.action":
                if (!param(request, "password").equals(wallet.optString("pay_password"))) {
                    return reply.put("code", "ERR00002").put("msg", "The pay password is wrong");
                }
                return reply.put("code", "").put("msg", "");
            case "pay/gateway.action":
                if (!param(request, "pay_security_code").equals(wallet.optString("pay_password"))) {
                    return reply.put("code", "ERR00004").put("msg", "The pay password is wrong");
                }
                return reply.put("code", "SUC00000").put("msg", "The payment was not made").put("data", new JSONObject()
                        .put("order_code", param(request, "order_code")).put("partner_order_code", param(request, "partner_order_code"))
                        .put("subject", param(request, "subject")).put("status", "0"));
            default: // security/card/pwd
                return reply.put("code", "").put("msg", "").put("data", new JSONObject()
                        .put("hasCards", cards(false).length() > 0).put("hasPwd", hasPwd()));
        }
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        String endpoint = endpoint(request.getUrl());
        if (endpoint == null) {
            if (next != null) {
                next.sendRequest(request);
            }
            return;
        }
        com.iqiyi.payment.standin.PayServer.deliver(request, () -> answer(endpoint, request).toString());
    }

    @Override
    public <T> Response2<T> execute(HttpRequest<T> request) {
        return next != null && endpoint(request.getUrl()) == null ? next.execute(request) : null;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
        if (next != null) {
            next.cancel(request);
        }
    }
}
