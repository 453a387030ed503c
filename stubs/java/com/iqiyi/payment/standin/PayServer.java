package com.iqiyi.payment.standin;

import android.net.Uri;

import com.velreren.financesdk.forpay.constants.UrlConstants;
import com.velreren.net.adapter.Callback2;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.Response2;
import com.velreren.net.adapter.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the VIP store and its pay service (not reachable here), as a request executor of the
 * network adapter, like the passport stand-in: it answers the requests to the pay base of the app's
 * configuration (UrlConstants.PAY_BASE_URL, this machine) and hands every other request to the
 * executor it wraps (none: the request gets no answer).
 *
 * The stores come from a data file (stubs/data/pay.json): each VIP type's store with its products
 * (months, price, original price, name, pay types). The VIP checkout answers the asked VIP type's
 * store (an unknown type: Q00301, no such store), the product of the asked months (amount) offered
 * first, and its user (userInfo: signed in or not, a VIP until the next charge of an auto-renew
 * contract below). An order (dopay) needs a signed-in user (an auth
 * cookie, else A00001) and a product of the store for the months asked with that pay type (else
 * Q00302, not on sale); it is recorded unpaid and answered with the text that the pay method hands
 * on to its pay app. No pay app pays here, so an order stays unpaid: its result (payresult) answers
 * Q00300 (not paid); an order this server did not place answers Q00303 (no such order).
 *
 * Coupons: a store's coupons (its "coupons": key, name, fee in fen, the months they apply to, start day and deadline) are
 * the signed-in user's. The coupon list (searchUserCoupons) gives those of the store's pid, usable
 * ("1") where they apply to the asked months. A checkout that names a coupon (couponCode, with
 * useCoupon not "no") prices the product of the coupon's months with it: the product's couponInfo
 * carries the code and its fee, which the cashier takes off the price; any other product's
 * couponInfo says how many coupons it could use. An order carries its coupon as payParamCoupon: a
 * coupon of the store that applies to the months is recorded with it, another is refused (Q00304).
 *
 * The common cashier: the partners' orders ("partnerOrders": partner, partner_order_no, subject,
 * fee in fen, pay types each with an offer in fen; a QiDou recharge: the user's balance and the
 * amounts offered). The cashier info (cashier/info) answers the signed-in user's order with its pay
 * types (a recharge: with its amounts); an offer is taken off the fee for that pay type. Its order
 * submit (cashier/order/submit) records the order with the pay type and the fee charged (the fee
 * less that pay type's offer; a recharge: the amount asked), unpaid, and answers the text the pay
 * method hands its pay app.
 *
 * Auto-renew (aggregate/3.0/manage_monthly_payment): the users' auto-renew contracts ("autoRenews":
 * auth cookie, VIP type, months, pay type, next charge date). The request names its user only in the
 * app's common parameters, where the auth cookie and then the monthly state digit come just before
 * psp_status; a contract of that cookie for the asked vip_type answers auto-renew on (status 1) with its
 * product, price and pay type from the store, any other user the offer to open it (status 0). Nothing
 * here changes a contract.
 *
 * The single-item cashier (client/store/vodCheckout.action): the items sold one by one ("singleItems":
 * product pid, the content's aid, serviceCode, name, price and original price in fen, pay types). A
 * signed-in user's checkout of a pid and aid answers that item with its pay types (else Q00302, not on
 * sale; signed out: A00001); its order (dopay, one item) is recorded unpaid as a VIP order is.
 */
public final class PayServer implements RequestExecutor {

    /** An order the pay service placed. */
    public static final class Order {
        public final String orderCode;
        public final String pid;
        public final String amount;
        public final String payType;
        public final String authCookie;
        /** The VIP order's coupon, or "" (none; a common cashier order has none). */
        public String coupon = "";
        /** A common cashier order's partner order number, or "" (a VIP order). */
        public String partnerOrderNo = "";
        /** The fee charged, in fen (a common cashier order: its fee less the pay type's offer; a recharge: its amount). */
        public int fee;
        /** Nothing pays here: stays false. */
        public final boolean paid = false;

        Order(String orderCode, String pid, String amount, String payType, String authCookie) {
            this.orderCode = orderCode;
            this.pid = pid;
            this.amount = amount;
            this.payType = payType;
            this.authCookie = authCookie;
        }
    }

    private final JSONArray stores;
    private final JSONArray partnerOrders;
    private final JSONArray autoRenews;
    private final JSONArray singleItems;
    private final RequestExecutor next;
    private final List<Order> orders = new ArrayList<>();

    /** @param next where requests to other services go; null drops them */
    public PayServer(File dataFile, RequestExecutor next) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            stores = data.getJSONArray("stores");
            partnerOrders = data.optJSONArray("partnerOrders") != null ? data.getJSONArray("partnerOrders") : new JSONArray();
            autoRenews = data.optJSONArray("autoRenews") != null ? data.getJSONArray("autoRenews") : new JSONArray();
            singleItems = data.optJSONArray("singleItems") != null ? data.getJSONArray("singleItems") : new JSONArray();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        this.next = next;
    }

    /** The shipped data file, from the project directory the build runs in. */
    public static PayServer withShippedData(RequestExecutor next) throws IOException {
        return new PayServer(new File(System.getProperty("user.dir"), "stubs/data/pay.json"), next);
    }

    /** The orders placed so far, oldest first (the pay service's records). */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    private static boolean isPayService(String url) {
        return url != null && url.startsWith(UrlConstants.PAY_BASE_URL);
    }

    private static String param(HttpRequest<?> request, String key) {
        Map<String, String> params = request.getParams();
        String value = params != null ? params.get(key) : null;
        if (value == null && request.getUrl() != null) {
            value = Uri.parse(request.getUrl()).getQueryParameter(key);
        }
        return value == null ? "" : value;
    }

    private JSONObject storeOf(String vipType, String pid) {
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store == null) {
                continue;
            }
            // the cashier names its store by VIP type, an order by the store's pid
            if (!vipType.isEmpty() ? vipType.equals(store.optString("vipType")) : pid.equals(store.optString("pid"))) {
                return store;
            }
        }
        return null;
    }

    /** The store's coupon of this key, or null. */
    private static JSONObject coupon(JSONObject store, String key) {
        JSONArray coupons = store.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.optJSONObject(i);
            if (coupon != null && coupon.optString("key").equals(key)) {
                return coupon;
            }
        }
        return null;
    }

    /** Whether the coupon applies to a product of these months. */
    private static boolean appliesTo(JSONObject coupon, String months) {
        JSONArray amounts = coupon.optJSONArray("amounts");
        for (int i = 0; amounts != null && i < amounts.length(); i++) {
            if (String.valueOf(amounts.optInt(i)).equals(months)) {
                return true;
            }
        }
        return false;
    }

    private static String yuan(int fen) {
        return String.format(java.util.Locale.US, "%d.%02d", fen / 100, fen % 100);
    }

    /**
     * The product's couponInfo: the asked coupon where it applies to the product (its code and fee
     * come off the price), else how many of the user's coupons apply; null for a signed-out user.
     */
    private static JSONObject couponInfo(JSONObject store, JSONObject product, String couponCode, boolean signedIn)
            throws JSONException {
        if (!signedIn) {
            return null;
        }
        String months = String.valueOf(product.getInt("amount"));
        JSONObject asked = coupon(store, couponCode);
        if (asked != null && appliesTo(asked, months)) {
            int fee = Math.min(asked.getInt("fee"), product.getInt("price"));
            return new JSONObject().put("couponCode", asked.getString("key")).put("couponFee", fee)
                    .put("tips", "-\u00a5" + yuan(fee)).put("tipsColor", "o").put("hasSymbol", "y").put("urlUserful", "y");
        }
        int usable = 0;
        JSONArray coupons = store.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            if (appliesTo(coupons.getJSONObject(i), months)) {
                usable++;
            }
        }
        return new JSONObject().put("couponCode", "").put("couponFee", 0)
                .put("tips", usable > 0 ? usable + " usable" : "none usable").put("tipsColor", usable > 0 ? "o" : "g")
                .put("hasSymbol", "n").put("urlUserful", "y");
    }

    /** The day of a time in milliseconds, as yyyy-MM-dd (UTC). */
    private static String day(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    /** The coupon list: the store's coupons, usable where they apply to the asked months. */
    private static JSONObject coupons(JSONObject store, String months) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray coupons = store.optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            JSONObject coupon = coupons.getJSONObject(i);
            list.put(new JSONObject().put("key", coupon.getString("key")).put("name", coupon.getString("name"))
                    .put("fee", yuan(coupon.getInt("fee"))).put("usable", appliesTo(coupon, months) ? "1" : "0")
                    .put("deadlineTime", coupon.optLong("deadlineTime")).put("status", 1)
                    // the valid period as the list shows it: from its start to the day of its deadline
                    .put("startTime", coupon.optString("startTime")).put("deadline", day(coupon.optLong("deadlineTime"))));
        }
        return new JSONObject().put("code", "A00000").put("couponInfo", list);
    }

    /** Whether the store has a product of these months. */
    private static boolean hasProduct(JSONObject store, String months) throws JSONException {
        JSONArray products = store.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (String.valueOf(products.getJSONObject(i).getInt("amount")).equals(months)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject checkout(JSONObject store, String couponCode, boolean signedIn, String asked)
            throws JSONException {
        JSONArray products = store.getJSONArray("products");
        // the product the cashier asks for (its months) is the one offered first; else the store's
        boolean askedOne = hasProduct(store, asked);
        JSONArray months = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONArray payTypes = new JSONArray();
            JSONArray offered = product.getJSONArray("payTypes");
            for (int j = 0; j < offered.length(); j++) {
                JSONObject payType = offered.getJSONObject(j);
                payTypes.put(new JSONObject().put("payType", payType.getString("payType"))
                        .put("name", payType.getString("name")).put("sort", j + 1)
                        // the first pay type of a product is the one offered first
                        .put("recommend", j == 0 ? "1" : "0"));
            }
            months.put(new JSONObject().put("amount", product.getInt("amount"))
                    .put("price", product.getInt("price")).put("originalPrice", product.getInt("originalPrice"))
                    .put("name", product.getString("name")).put("promotion", product.optString("promotion", product.getString("name")))
                    .put("recommend", (askedOne ? asked.equals(String.valueOf(product.getInt("amount")))
                            : product.optBoolean("recommend")) ? "1" : "0").put("sort", i + 1)
                    .put("payAutoRenew", "").put("moneyUnit", store.optString("moneyUnit", "CNY"))
                    .put("payTypeOptions", payTypes));
            JSONObject couponInfo = couponInfo(store, product, couponCode, signedIn);
            if (couponInfo != null) {
                months.getJSONObject(i).put("couponInfo", couponInfo);
            }
        }
        return new JSONObject().put("pid", store.getString("pid")).put("serviceCode", store.getString("serviceCode"))
                .put("vipType", store.getString("vipType")).put("vipTypeName", store.getString("vipTypeName"))
                .put("app_lm", "cn").put("selectMonthes", months);
    }

    private static boolean offers(JSONObject store, String amount, String payType) throws JSONException {
        JSONArray products = store.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (!String.valueOf(product.getInt("amount")).equals(amount)) {
                continue;
            }
            JSONArray payTypes = product.getJSONArray("payTypes");
            for (int j = 0; j < payTypes.length(); j++) {
                if (payTypes.getJSONObject(j).getString("payType").equals(payType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized JSONObject answer(HttpRequest<?> request) throws JSONException {
        String path = request.getUrl().substring(UrlConstants.PAY_BASE_URL.length());
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        JSONObject reply = new JSONObject();
        if (path.equals("client/store/mobile/androidCheckout.action")) {
            JSONObject store = storeOf(param(request, "vipType"), param(request, "pid"));
            if (store == null) {
                return reply.put("code", "Q00301").put("msg", "no such store");
            }
            String couponCode = "no".equals(param(request, "useCoupon")) ? "" : param(request, "couponCode");
            String cookie = param(request, "P00001");
            return reply.put("code", "A00000").put("msg", "")
                    .put("data", checkout(store, couponCode, !cookie.isEmpty(), param(request, "amount"))
                            .put("userInfo", userInfo(cookie, store.getString("vipType"))));
        }
        if (path.equals("client/store/coupon/searchUserCoupons.action")) {
            JSONObject store = storeOf("", param(request, "pid"));
            if (param(request, "P00001").isEmpty()) {
                return reply.put("data", new JSONObject().put("code", "A00001").put("message", "not signed in"));
            }
            if (store == null) {
                return reply.put("data", new JSONObject().put("code", "Q00301").put("message", "no such store"));
            }
            return reply.put("data", coupons(store, param(request, "amount")));
        }
        if (path.equals("pay/dopay.action")) {
            String cookie = param(request, "P00001");
            if (cookie.isEmpty()) {
                return reply.put("code", "A00001").put("message", "not signed in");
            }
            String pid = param(request, "pid");
            String amount = param(request, "amount");
            String payType = param(request, "payType");
            JSONObject store = storeOf("", pid);
            JSONObject item = singleItem(pid, "");
            boolean single = store == null && item != null && "1".equals(amount) && payTypeOf(item, payType) != null;
            if (!single && (store == null || !offers(store, amount, payType))) {
                return reply.put("code", "Q00302").put("message", "not on sale");
            }
            String couponCode = param(request, "payParamCoupon");
            JSONObject coupon = single ? null : coupon(store, couponCode);
            if (!couponCode.isEmpty() && (coupon == null || !appliesTo(coupon, amount))) {
                return reply.put("code", "Q00304").put("message", "coupon not usable");
            }
            Order order = new Order("standin-order-" + (orders.size() + 1), pid, amount, payType, cookie);
            order.coupon = couponCode;
            orders.add(order);
            // the pay text as the VIP cashier's order reads it (payText) and as the pay chains' order reads it (content)
            String payText = "orderCode=" + order.orderCode + "&payType=" + payType;
            return reply.put("code", "A00000").put("message", "").put("payType", payType)
                    .put("dataType", new JSONObject().put("contentType", "text"))
                    .put("data", new JSONObject().put("orderCode", order.orderCode).put("payText", payText).put("content", payText));
        }
        if (path.equals("client/store/vodCheckout.action")) {
            if (param(request, "P00001").isEmpty()) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            JSONObject item = singleItem(param(request, "pid"), param(request, "aid"));
            if (item == null) {
                return reply.put("code", "Q00302").put("msg", "not on sale");
            }
            JSONArray payTypes = new JSONArray();
            JSONArray offered = item.getJSONArray("payTypes");
            for (int i = 0; i < offered.length(); i++) {
                JSONObject payType = offered.getJSONObject(i);
                payTypes.put(new JSONObject().put("payType", payType.getString("payType"))
                        .put("name", payType.getString("name")).put("sort", i + 1).put("recommend", i == 0 ? "1" : "0"));
            }
            return reply.put("code", "A00000").put("msg", "").put("data", new JSONObject().put("amount", "1")
                    .put("pid", item.getString("pid")).put("serviceCode", item.getString("serviceCode"))
                    .put("contentName", item.getString("name")).put("price", item.getInt("price"))
                    .put("originPrice", item.getInt("originalPrice")).put("payTypes", payTypes));
        }
        if (path.equals("payresult/common/query.action")) {
            String orderCode = param(request, "orderCode");
            for (Order order : orders) {
                if (order.orderCode.equals(orderCode)) {
                    return reply.put("code", "Q00300").put("msg", "not paid");
                }
            }
            return reply.put("code", "Q00303").put("msg", "no such order");
        }
        if (path.equals("cashier/info")) {
            if (param(request, "authcookie").isEmpty()) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            JSONObject order = partnerOrder(param(request, "partner"), param(request, "partner_order_no"));
            if (order == null) {
                return reply.put("code", "E00001").put("msg", "no such order").put("data", new JSONObject().put("cashier_type", "common"));
            }
            if ("qidou".equals(order.optString("cashierType"))) {
                return reply.put("code", "").put("msg", "").put("data", recharge(order));
            }
            JSONArray payTypes = new JSONArray();
            JSONArray offered = order.getJSONArray("payTypes");
            for (int i = 0; i < offered.length(); i++) {
                JSONObject payType = offered.getJSONObject(i);
                int off = payType.optInt("off");
                payTypes.put(new JSONObject().put("pay_type", payType.getString("payType"))
                        .put("displayed_name", payType.getString("name")).put("is_hide", "0")
                        .put("is_checked", i == 0 ? "1" : "0").put("sort", i + 1)
                        .put("has_off", off > 0).put("off_price", off).put("card_id", payType.optString("cardId")));
            }
            return reply.put("code", "").put("msg", "").put("data", new JSONObject().put("cashier_type", "common")
                    .put("subject", order.getString("subject")).put("fee", order.getInt("fee"))
                    .put("expire_time", 900).put("pay_type_list", payTypes));
        }
        if (path.equals("cashier/order/submit")) {
            String cookie = param(request, "authcookie");
            if (cookie.isEmpty()) {
                return reply.put("code", "A00001").put("msg", "not signed in");
            }
            String partnerOrderNo = param(request, "partner_order_no");
            JSONObject partnerOrder = partnerOrder(param(request, "partner"), partnerOrderNo);
            String payType = param(request, "pay_type");
            JSONObject offered = partnerOrder == null ? null : payTypeOf(partnerOrder, payType);
            if (offered == null) {
                return reply.put("code", "E00002").put("msg", "not on sale");
            }
            boolean recharge = "qidou".equals(partnerOrder.optString("cashierType"));
            String amount = param(request, "amount");
            if (recharge && !amount.matches("[1-9][0-9]{0,8}")) {
                return reply.put("code", "E00003").put("msg", "no amount");
            }
            Order order = new Order("standin-order-" + (orders.size() + 1), "", recharge ? amount : "", payType, cookie);
            order.partnerOrderNo = partnerOrderNo;
            // a recharge is charged the amount asked; a common order its fee less the pay type's offer
            order.fee = recharge ? Integer.parseInt(amount) : Math.max(0, partnerOrder.getInt("fee") - offered.optInt("off"));
            orders.add(order);
            return reply.put("code", "SUC00000").put("msg", "").put("data", new JSONObject()
                    .put("order_code", order.orderCode).put("partner_order_no", partnerOrderNo)
                    .put("partner", param(request, "partner")).put("pay_type", payType)
                    .put("content", "orderCode=" + order.orderCode + "&fee=" + order.fee));
        }
        if (path.equals("aggregate/3.0/manage_monthly_payment")) {
            return reply.put("autoRenew", autoRenew(request.getUrl(), param(request, "vip_type")));
        }
        return reply.put("code", "E00404").put("msg", "not served by the stand-in");
    }

    /**
     * The checkout's user: signed in (an auth cookie) by phone; an auto-renew contract of the cookie for
     * the VIP type makes a VIP renewing until its next charge; any other user, or none, is no VIP.
     */
    private JSONObject userInfo(String cookie, String vipType) throws JSONException {
        String deadline = "";
        for (int i = 0; !cookie.isEmpty() && i < autoRenews.length(); i++) {
            JSONObject contract = autoRenews.getJSONObject(i);
            if (cookie.equals(contract.getString("authCookie")) && vipType.equals(contract.getString("vipType"))) {
                deadline = contract.getString("nextCharge");
            }
        }
        String renewing = String.valueOf(!deadline.isEmpty());
        return new JSONObject().put("isAutoRenewing", renewing).put("isOnceAutoRenew", renewing)
                .put("isBindMobile", String.valueOf(!cookie.isEmpty())).put("isVipUser", renewing)
                .put("vipSuperscript", "").put("vipDeadline", deadline);
    }

    /** The user's auto-renew of this VIP type: on, with its product, price and pay type; else off. */
    private JSONObject autoRenew(String url, String vipType) throws JSONException {
        // the auth cookie ends the app's common user values, followed by one state digit and psp_status
        int end = url.indexOf("&psp_status=");
        String values = end > 0 ? url.substring(0, end - 1) : "";
        JSONObject store = storeOf(vipType, "");
        for (int i = 0; store != null && i < autoRenews.length(); i++) {
            JSONObject contract = autoRenews.getJSONObject(i);
            String cookie = contract.getString("authCookie");
            if (!vipType.equals(contract.getString("vipType")) || !values.endsWith(cookie)) {
                continue;
            }
            JSONArray products = store.getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                JSONObject payType = product.getInt("amount") == contract.getInt("amount")
                        ? payTypeOf(product, contract.getString("payType")) : null;
                if (payType != null) {
                    JSONObject tipType = new JSONObject().put("key", payType.getString("payType")).put("value", payType.getString("name"));
                    return new JSONObject().put("code", "A00000").put("data", new JSONObject().put("status", 1))
                            .put("autoRenewInfo", new JSONObject().put("productName", product.getString("name"))
                                    .put("price", yuan(product.getInt("price"))).put("doPayTime", contract.getString("nextCharge"))
                                    .put("payTypeInfo", new JSONArray().put(new JSONObject().put("tipType", tipType))));
                }
            }
        }
        return new JSONObject().put("code", "A00000").put("data", new JSONObject().put("status", 0));
    }

    /** A recharge order's cashier: the user's balance, the amounts offered and the pay types. */
    private static JSONObject recharge(JSONObject order) throws JSONException {
        JSONArray amounts = new JSONArray();
        JSONArray offered = order.getJSONArray("amounts");
        for (int i = 0; i < offered.length(); i++) {
            amounts.put(new JSONObject().put("amount", String.valueOf(offered.getInt(i))).put("by_sort", i + 1)
                    // the first amount is the one offered first
                    .put("checked", i == 0 ? "1" : "0"));
        }
        JSONArray channels = new JSONArray();
        JSONArray payTypes = order.getJSONArray("payTypes");
        for (int i = 0; i < payTypes.length(); i++) {
            JSONObject payType = payTypes.getJSONObject(i);
            channels.put(new JSONObject().put("pay_type", payType.getString("payType"))
                    .put("channel_name", payType.getString("name")).put("checked", i == 0 ? "1" : "0").put("by_sort", i + 1));
        }
        return new JSONObject().put("cashier_type", "qidou").put("rest_balance", order.optString("balance", "0"))
                .put("amount_list", amounts).put("channel_list", channels);
    }

    /** The single item of this pid for this content (aid; "": any), or null. */
    private JSONObject singleItem(String pid, String aid) {
        for (int i = 0; i < singleItems.length(); i++) {
            JSONObject item = singleItems.optJSONObject(i);
            if (item != null && item.optString("pid").equals(pid) && (aid.isEmpty() || item.optString("aid").equals(aid))) {
                return item;
            }
        }
        return null;
    }

    private JSONObject partnerOrder(String partner, String partnerOrderNo) {
        for (int i = 0; i < partnerOrders.length(); i++) {
            JSONObject order = partnerOrders.optJSONObject(i);
            if (order != null && order.optString("partner").equals(partner)
                    && order.optString("partnerOrderNo").equals(partnerOrderNo)) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject payTypeOf(JSONObject partnerOrder, String payType) throws JSONException {
        JSONArray payTypes = partnerOrder.getJSONArray("payTypes");
        for (int i = 0; i < payTypes.length(); i++) {
            if (payTypes.getJSONObject(i).getString("payType").equals(payType)) {
                return payTypes.getJSONObject(i);
            }
        }
        return null;
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        if (!isPayService(request.getUrl())) {
            if (next != null) {
                next.sendRequest(request);
            }
            return;
        }
        deliver(request, () -> answer(request).toString());
    }

    /** Hands the answer that the body gives to the request's callback, parsed as the request asks. */
    public static <T> void deliver(HttpRequest<T> request, java.util.concurrent.Callable<String> body) {
        deliver(request, body, Collections.<String, List<String>>emptyMap());
    }

    /** The same, with the answer's headers (filled while the body is made). */
    public static <T> void deliver(HttpRequest<T> request, java.util.concurrent.Callable<String> body,
            Map<String, List<String>> headers) {
        Callback2<T> callback = request.getCallback();
        try {
            T data = request.getParser().parse(body.call().getBytes(StandardCharsets.UTF_8), "UTF-8");
            if (callback instanceof ResponseCallback) {
                ((ResponseCallback<T>) callback).onSuccess(data, headers);
            } else if (callback != null) {
                callback.onResponse(data);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onErrorResponse(e);
            }
        }
    }

    @Override
    public <T> Response2<T> execute(HttpRequest<T> request) {
        return next != null && !isPayService(request.getUrl()) ? next.execute(request) : null;
    }

    @Override
    public <T> void cancel(HttpRequest<T> request) {
        if (next != null) {
            next.cancel(request);
        }
    }
}
