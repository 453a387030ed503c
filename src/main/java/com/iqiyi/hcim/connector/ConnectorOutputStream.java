/*
 * Buffers outgoing connector data on top of another output stream, writing either a serialized
 * Mana or a text message. Text is UTF-8 encoded and, when the stream was built for the new port,
 * gets a 12-byte Spell header of business type IM in front. Neither write method flushes, so bytes
 * wait in the buffer until it fills or the caller flushes. Both methods print and swallow any
 * exception instead of throwing it.
 */
package com.iqiyi.hcim.connector;

import android.util.Log;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * 写数据管道
 *
 */
public class ConnectorOutputStream extends BufferedOutputStream {

    /**
     * Fixed at construction; decides whether writeWithHeader prepends a Spell header.
     */
    private boolean isNewPort;

    public ConnectorOutputStream(final OutputStream outputStream, boolean newPort) {
        super(outputStream);
        isNewPort = newPort;
    }

    public ConnectorOutputStream(OutputStream outputStream, int size, boolean newPort) {
        super(outputStream, size);
        isNewPort = newPort;
    }

    public void write(Mana pd) {
        try {
            byte[] bytes = pd.toByteArray();

            // An Arcane carries a spell, which is passed to CodeUtils.checkNotNull before any byte
            // is written.
            if (pd instanceof Arcane) {
                Arcane inner = (Arcane) pd;
                CodeUtils.checkNotNull(inner.getSpell());
            }
            this.write(bytes);
            Log.i("CONNECTOR", "Sent(" + bytes.length + "): " + pd.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeWithHeader(String message) {
        try {
            byte[] bytes = message.getBytes("UTF-8");
            if (isNewPort) {
                Spell spell = Spell.getDefault(Spell.BUSINESS_IM, message);
                // getDefault set the length from message.length(), a character count; this
                // replaces it with the UTF-8 byte count, e.g. "héllo" has 5 characters but 6
                // bytes, so the header says 6.
                spell.setBodyLength(bytes.length);
                // Header bytes first, then the body.
                bytes = HCTools.mergeByteArray(spell.toByteArray(), bytes);
            }
            this.write(bytes);
            Log.i("CONNECTOR", "Sent(" + bytes.length + "): " + HCTools.toString(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
