/*
 * Builds a read-receipt record for one user or group from JSON. It holds the two ids, a list of
 * ReceiptCount built from a nested receipt object, and a ReceiptMember built from the group
 * members object. fillList maps an array of such objects to a list.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryReceipt {
    private long groupId;
    private List<ReceiptCount> receiptCountList;
    private ReceiptMember receiptMember;
    private long userId;

    /**
     * Missing or null keys leave the ids at zero and the list and member at null.
     */
    public static HistoryReceipt fill(JSONObject obj) {
        HistoryReceipt historyReceipt = new HistoryReceipt();

        if (!obj.isNull("gid")) {
            historyReceipt.setGroupId(obj.optLong("gid"));
        }

        if (!obj.isNull("uid")) {
            historyReceipt.setUserId(obj.optLong("uid"));
        }

        // groupReceipt and privateReceipt both feed the same receiptCountList. privateReceipt is
        // set second, so when both keys are present its list is the one kept.
        if (!obj.isNull("groupReceipt")) {
            historyReceipt.setReceiptCountList(ReceiptCount.fillList(obj.optJSONObject("groupReceipt")));
        }

        if (!obj.isNull("privateReceipt")) {
            historyReceipt.setReceiptCountList(ReceiptCount.fillList(obj.optJSONObject("privateReceipt")));
        }

        if (!obj.isNull("groupReceiptMembers")) {
            historyReceipt.setReceiptMember(ReceiptMember.fill(obj.optJSONObject("groupReceiptMembers")));
        }

        return historyReceipt;
    }

    /**
     * Returns null for a null or empty array; otherwise one entry per element, in array order.
     */
    public static List<HistoryReceipt> fillList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        List<HistoryReceipt> distributeInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            distributeInfoList.add(HistoryReceipt.fill(jsonArray.optJSONObject(i)));
        }

        return distributeInfoList;
    }

    public long getGroupId() {
        return groupId;
    }

    public HistoryReceipt setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public List<ReceiptCount> getReceiptCountList() {
        return receiptCountList;
    }

    public HistoryReceipt setReceiptCountList(List<ReceiptCount> receiptCountList) {
        this.receiptCountList = receiptCountList;
        return this;
    }

    public ReceiptMember getReceiptMember() {
        return receiptMember;
    }

    public HistoryReceipt setReceiptMember(ReceiptMember receiptMember) {
        this.receiptMember = receiptMember;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistoryReceipt setUserId(long userId) {
        this.userId = userId;
        return this;
    }
}
