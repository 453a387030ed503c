/*
 * fill reads the store id and the read and unread id arrays from a history answer's JSON object,
 * returning an empty holder for a null object. The getters hand out the lists themselves, so a
 * caller that changes them changes the holder.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Who of a group has read a message and who has not (a history answer's "groupReceiptMembers").
 * Absent lists stay empty.
 */
public class ReceiptMember {
    private long storeId;
    private List<Long> readMembers = new ArrayList<>();
    private List<Long> unreadMembers = new ArrayList<>();

    public static ReceiptMember fill(JSONObject object) {
        ReceiptMember member = new ReceiptMember();
        if (object == null) {
            return member;
        }
        // An absent or non-numeric storeId reads as 0.
        member.storeId = object.optLong("storeId");
        member.readMembers = longs(object.optJSONArray("read"));
        member.unreadMembers = longs(object.optJSONArray("unread"));
        return member;
    }

    private static List<Long> longs(JSONArray array) {
        List<Long> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optLong gives 0 for an element that is not a number, so ["5", "x"] gives [5, 0].
                list.add(array.optLong(i));
            }
        }
        return list;
    }

    public long getStoreId() {
        return storeId;
    }

    public List<Long> getReadMembers() {
        return readMembers;
    }

    public List<Long> getUnreadMembers() {
        return unreadMembers;
    }
}
