/*
 * Holds one message packet as mutable fields, set through chaining setters that each return this,
 * and renders it as an XML stanza in toXML. The type defaults to normal. toXML writes from and to
 * only when they are set, then the type and the packet id, then a body element when body is set,
 * and escapes each text value.
 */
package com.iqiyi.nexus.packet;

/**
 * A message packet of the XML protocol: who it is from and to, its kind, and the body that kind
 * carries (a chat body, a group body, a sync body, a receipt, or an error).
 */
public class Message extends Packet {

    /**
     * Each constant's name is written as the type attribute as it stands, so chat gives
     * type="chat".
     */
    public enum Type {
        normal, chat, groupchat, sync, receipt, error
    }

    private Type type = Type.normal;
    private String from;
    private String to;
    private String body;
    private String groupBody;
    private String syncBody;
    private String receipt;
    private NexusError error;

    public Type getType() {
        return type;
    }

    public Message setType(Type type) {
        this.type = type;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public Message setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getTo() {
        return to;
    }

    public Message setTo(String to) {
        this.to = to;
        return this;
    }

    public String getBody() {
        return body;
    }

    public Message setBody(String body) {
        this.body = body;
        return this;
    }

    public String getGroupBody() {
        return groupBody;
    }

    public Message setGroupBody(String groupBody) {
        this.groupBody = groupBody;
        return this;
    }

    public String getSyncBody() {
        return syncBody;
    }

    public Message setSyncBody(String syncBody) {
        this.syncBody = syncBody;
        return this;
    }

    public String getReceipt() {
        return receipt;
    }

    public Message setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public NexusError getError() {
        return error;
    }

    public Message setError(NexusError error) {
        this.error = error;
        return this;
    }

    public String toXml() {
        // Delegates to toXML, so both names give the same string.
        return toXML();
    }

    @Override
    public String toXML() {
        // For from "a", to "b", type chat and body "x<y" this builds <message from="a" to="b"
        // type="chat" id="…"><body>x&lt;y</body></message>.
        StringBuilder xml = new StringBuilder("<message");
        if (from != null) {
            xml.append(" from=\"").append(escape(from)).append('"');
        }
        if (to != null) {
            xml.append(" to=\"").append(escape(to)).append('"');
        }
        xml.append(" type=\"").append(type).append("\" id=\"").append(escape(getPacketID())).append("\">");
        if (body != null) {
            xml.append("<body>").append(escape(body)).append("</body>");
        }
        xml.append("</message>");
        return xml.toString();
    }

    private static String escape(String s) {
        // The & is replaced first so that the entities added after it are not escaped again; "a&<"
        // becomes "a&amp;&lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
