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
 * store (an unknown type: Q00301, no such store). An order (dopay) needs a signed-in user (an auth
 * cookie, else A00001) and a product of the store for the months asked with that pay type (else
 * Q00302, not on sale); it is recorded unpaid and answered with the text that the pay method hands
 * on to its pay app. No pay app pays here, so an order stays unpaid: its result (payresult) answers
 * Q00300 (not paid); an order this server did not place answers Q00303 (no such order).
 */
public final class PayServer implements RequestExecutor {

    /** An order the pay service placed. */
    public static final class Order {
        public final String orderCode;
        public final String pid;
        public final String amount;
        public final String payType;
        public final String authCookie;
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
    private final RequestExecutor next;
    private final List<Order> orders = new ArrayList<>();

    /** @param next where requests to other services go; null drops them */
    public PayServer(File dataFile, RequestExecutor next) throws IOException {
        try {
            stores = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("stores");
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

    private static JSONObject checkout(JSONObject store) throws JSONException {
        JSONArray products = store.getJSONArray("products");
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
                    .put("recommend", product.optBoolean("recommend") ? "1" : "0").put("sort", i + 1)
                    .put("payAutoRenew", "").put("moneyUnit", store.optString("moneyUnit", "CNY"))
                    .put("payTypeOptions", payTypes));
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
            return reply.put("code", "A00000").put("msg", "").put("data", checkout(store));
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
            if (store == null || !offers(store, amount, payType)) {
                return reply.put("code", "Q00302").put("message", "not on sale");
            }
            Order order = new Order("standin-order-" + (orders.size() + 1), pid, amount, payType, cookie);
            orders.add(order);
            return reply.put("code", "A00000").put("message", "")
                    .put("dataType", new JSONObject().put("contentType", "text"))
                    .put("data", new JSONObject().put("orderCode", order.orderCode)
                            .put("payText", "orderCode=" + order.orderCode + "&payType=" + payType));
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
        return reply.put("code", "E00404").put("msg", "not served by the stand-in");
    }

    @Override
    public <T> void sendRequest(HttpRequest<T> request) {
        if (!isPayService(request.getUrl())) {
            if (next != null) {
                next.sendRequest(request);
            }
            return;
        }
        Callback2<T> callback = request.getCallback();
        try {
            String body = answer(request).toString();
            T data = request.getParser().parse(body.getBytes(StandardCharsets.UTF_8), "UTF-8");
            if (callback instanceof ResponseCallback) {
                ((ResponseCallback<T>) callback).onSuccess(data, Collections.<String, List<String>>emptyMap());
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
