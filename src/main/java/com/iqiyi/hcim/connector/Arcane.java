/*
 * Pairs a Spell with a body byte array and records two receive timestamps. toByteArray passes the
 * spell's bytes and the body to HCTools.mergeByteArray, and toStream and toString both build on
 * that result, so all three reflect the current fields.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.HCTools;

public class Arcane extends Mana {


    private Spell spell;
    private byte[] body;
    private long recvTime;
    private long recvBodyEnd;

    public Arcane(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    public Arcane(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public long getRecvBodyEnd() {
        return recvBodyEnd;
    }

    public long getRecvTime() {
        return recvTime;
    }

    /**
     * Returns a new two-element array on each call: index 0 is recvTime, index 1 is recvBodyEnd.
     */
    public long[] getRecvTimeArray() {
        return new long[]{recvTime, recvBodyEnd};
    }

    public Spell getSpell() {
        return spell;
    }

    public Arcane setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public void setRecvBodyEnd(long recvBodyEnd) {
        this.recvBodyEnd = recvBodyEnd;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public Arcane setSpell(Spell spell) {
        this.spell = spell;
        return this;
    }

    @Override
    public byte[] toByteArray() {
        try {
            // With no spell set, as after the body-only constructor, this call throws and the
            // catch returns an empty array.
            return HCTools.mergeByteArray(spell.toByteArray(), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public String toStream() {
        return new String(toByteArray());
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
