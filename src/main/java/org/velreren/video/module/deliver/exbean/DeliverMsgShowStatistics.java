/*
 * Holds, as plain strings with getters and setters, the fields recorded when a message is shown on
 * the message page. Every field starts null, and nothing is checked or converted, so callers
 * supply each value, counts and positions included, already as text.
 */
package org.velreren.video.module.deliver.exbean;

/**
 * A message shown on the message page: its block, id, seat, the number of messages and its
 * position.
 */
public class DeliverMsgShowStatistics {
    private String block;
    private String msgid;
    private String rseat;
    private String mssgnumb;
    private String pos;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getMssgnumb() {
        return mssgnumb;
    }

    public void setMssgnumb(String mssgnumb) {
        this.mssgnumb = mssgnumb;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
