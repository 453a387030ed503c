/*
 * Parses per-message receipt counts from a JSON object keyed by store id. fillList walks the keys
 * and handles each value in one of two ways: it builds a full count through fill, or it records
 * only a receipt type. It then stamps the parsed store id on the result, and any field not set
 * stays 0.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.utils.NumUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReceiptCount {
    private long total;
    private long sendTotal;
    private long readTotal;
    private long receiptType;
    private long storeId;

    /**
     * Keys that are missing or JSON null leave their field at 0; receiptType and storeId are not
     * read here.
     */
    public static ReceiptCount fill(JSONObject object) {
        ReceiptCount count = new ReceiptCount();

        if (!object.isNull("total")) {
            count.setTotal(object.optLong("total"));
        }

        if (!object.isNull("sendTotal")) {
            count.setSendTotal(object.optLong("sendTotal"));
        }

        if (!object.isNull("readTotal")) {
            count.setReadTotal(object.optLong("readTotal"));
        }

        return count;
    }

    public static List<ReceiptCount> fillList(JSONObject object) {
        // keys are store ids; values are count objects or receipt types
        if (object == null || object.length() == 0) {
            // A null or empty object gives null rather than an empty list, so callers must check
            // for null.
            return null;
        }

        List<ReceiptCount> countList = new ArrayList<>();
        Iterator<String> keys = object.keys();
        String storeId;
        Object objCount;
        ReceiptCount count;

        while (keys.hasNext()) {
            storeId = keys.next();

            if (object.isNull(storeId)) {
                continue;
            }

            objCount = object.opt(storeId);

            // Example: {"12":{"total":3,"readTotal":1},"13":2} gives a count for store 12 with
            // total 3, readTotal 1 and sendTotal 0, and a count for store 13 with only receiptType
            // 2.
            if (objCount instanceof JSONObject) {
                count = ReceiptCount.fill((JSONObject) objCount);
            } else if (objCount instanceof Number) {
                long type = NumUtils.parseLong(objCount.toString());
                count = new ReceiptCount().setReceiptType(type);
            } else {
                // Values of any other type, such as strings or arrays, are skipped and produce no
                // entry.
                continue;
            }

            if (count != null) {
                count.setStoreId(NumUtils.parseLong(storeId));
                countList.add(count);
            }
        }

        return countList;
    }

    public ReceiptCount() {

    }

    public long getReadTotal() {
        return readTotal;
    }

    public long getReceiptType() {
        return receiptType;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public long getStoreId() {
        return storeId;
    }

    public long getTotal() {
        return total;
    }

    public ReceiptCount setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public ReceiptCount setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public ReceiptCount setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public ReceiptCount setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public ReceiptCount setTotal(long total) {
        this.total = total;
        return this;
    }
}
