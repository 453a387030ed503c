/*
 * Models a read-receipt message about another message, identified by message id, store id and
 * optionally a group id. Its body is never stored: getBody rebuilds it from toJson on each call
 * and setBody ignores its argument. As a result, the body always reflects the current fields.
 */
package com.iqiyi.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptMessage extends BaseMessage {
    /**
     * MessageId of the received message.
     */
    private String receiptMessageId;
    /**
     * StoreId of the received message.
     */
    private long receiptStoreId;
    /**
     * Receipt group id
     */
    private String receiptGroupId;
    private long total;
    private long sendTotal;
    private long readTotal;

    public ReceiptMessage(long receiptType, String receiptMessageId, long receiptStoreId) {
        // The cast picks the String overload of the base constructor; the body stays null because
        // getBody computes it.
        super((String) null);
        type = BaseMessage.Type.RECEIPT;
        this.receiptType = receiptType;
        this.receiptMessageId = receiptMessageId;
        this.receiptStoreId = receiptStoreId;
    }

    @Override
    public String getBody() {
        return toJson();
    }

    public long getReadTotal() {
        return readTotal;
    }

    public String getReceiptGroupId() {
        return receiptGroupId;
    }

    public String getReceiptMessageId() {
        return receiptMessageId;
    }

    public long getReceiptStoreId() {
        return receiptStoreId;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public long getTotal() {
        return total;
    }

    public ReceiptMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public ReceiptMessage setReceiptGroupId(String receiptGroupId) {
        this.receiptGroupId = receiptGroupId;
        return this;
    }

    public ReceiptMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public ReceiptMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            // put with a null value removes the key, so a null messageId or group id is left out
            // of the JSON. receiptType is sent as messageStatus, and the three totals are never
            // written.
            object.put("messageId", this.receiptMessageId);
            object.put("storeId", this.receiptStoreId);
            object.put("messageStatus", this.receiptType);
            object.put("gid", this.receiptGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public ReceiptMessage setBody(String body) {
        // Ignores body so that getBody keeps returning the JSON built from the fields.
        return this;
    }
}
