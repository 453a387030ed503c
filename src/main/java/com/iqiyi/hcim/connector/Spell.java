/*
 * Builds, parses and serializes the 12-byte header sent before a message body. The layout is magic
 * (byte 0), business type (1–2, big-endian), encryption type (3), protocol version (4), body
 * length (5–7, big-endian), key check (8) and body check (9–11). getDefault and build fill a
 * header with no encryption, version 2 and a zero key check, taking the body check from bytes
 * 13–15 of an MD5 digest or a given array. parse reads those fields back from a received header.
 * reservedBits is kept on the object but has no slot in the 12 bytes.
 */
package com.iqiyi.hcim.connector;

import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 法术块
 *
 */
public class Spell extends Mana {

    private final static String TAG = Spell.class.getSimpleName() + ", ";

    public static final String SESSION_KEY = "TEST_SESSION_KEY";

    public static final int HEADER_LENGTH = 12;

    public static final byte PROTOCOL_VERSION = (byte) 2;

    public static final byte BUSINESS_PING = (byte) 0;
    public static final byte BUSINESS_IM = (byte) 1;
    public static final byte BUSINESS_PUSH = (byte) 2;
    public static final byte BUSINESS_QIM = (byte) 3;
    public static final byte BUSINESS_EASYTCP = (byte) 8;
    /**
     * The two values isBusinessByte accepts.
     */
    public static final int HEADER_BUSINESS_BYTE_1 = 1;
    public static final int HEADER_BUSINESS_BYTE_2 = 2;

    public static final byte ENCRYPT_TYPE_NONE = (byte) 0;
    public static final byte ENCRYPT_TYPE_AES256 = (byte) 1;


    private byte magic = MAGIC;
    private int business;
    private byte encryptType;
    private byte protocolVersion;
    private byte reservedBits;
    private int bodyLength;
    private byte keyCheck;
    private byte[] bodyCheck;

    public static Spell getDefault(int business, String message) {
        Spell spell = new Spell();
        spell.setBusiness(business);
        spell.setEncryptType(Spell.ENCRYPT_TYPE_NONE);
        spell.setProtocolVersion(Spell.PROTOCOL_VERSION);
        spell.setReservedBits((byte) 0);
        // Counts characters, not UTF-8 bytes, so a caller with non-ASCII text must set the length
        // again, as writeWithHeader does.
        spell.setBodyLength(message.length());
        spell.setKeyCheck((byte) 0);
        byte[] md5 = EncoderUtils.encodeMD5Byte(message);
        if( md5 != null ) {
            // Keeps the last three bytes of the 16-byte MD5 digest; if it is null the body check
            // stays null and toByteArray leaves bytes 9–11 at zero.
            spell.setBodyCheck(Arrays.copyOfRange(md5, 13, 16));
        }
        return spell;
    }

    public static Spell build(int business, int bodyLength, byte[] bodyCheck) {
        Spell spell = new Spell();
        spell.setBusiness(business);
        spell.setEncryptType(Spell.ENCRYPT_TYPE_NONE);
        spell.setProtocolVersion(Spell.PROTOCOL_VERSION);
        spell.setReservedBits((byte) 0);
        spell.setBodyLength(bodyLength);
        spell.setKeyCheck((byte) 0);
        if( bodyCheck != null ) {
            // Takes indices 13–15 of the given array, so a full 16-byte digest is expected; a null
            // array leaves the body check unset.
            spell.setBodyCheck(Arrays.copyOfRange(bodyCheck, 13, 16));
        }
        return spell;
    }

    public static Spell parse(byte[] header) {

        if (header == null || header.length != Spell.HEADER_LENGTH) {
            return null;
        }

        // Absolute puts at indexes 2 and 3 leave the position at 0, so getInt reads all four bytes
        // big-endian with the top two zero, e.g. header bytes 0x00, 0x01 give business 1.
        ByteBuffer buff = ByteBuffer.allocate(4);
        Spell spell = new Spell();

        //业务类型
        buff.put(2, header[1]);
        buff.put(3, header[2]);
        int business = buff.getInt();
        buff.clear();
        spell.setBusiness(business);

        //加密方式
        byte encryptType = header[3];
        spell.setEncryptType(encryptType);

        //业务协议
        byte businessProtocol = header[4];
        spell.setProtocolVersion(businessProtocol);

        //预留
        byte reserved = 0;
        spell.setReservedBits(reserved);

        //业务长度
        byte byte5 = header[5];
        byte byte6 = header[6];
        byte byte7 = header[7];
        int businessLength = 0;
        // Masks drop the sign extension of negative bytes; e.g. 0x01, 0x00, 0x10 give 65536 + 0 +
        // 16 = 65552, and the largest value, 0xFFFFFF, is 16,777,215.
        businessLength |= ((byte5 << 16) & 0x00ff0000);
        businessLength |= ((byte6 << 8) & 0x0000ff00);
        businessLength |= (byte7 & 0x000000ff);
        buff.clear();

        L.d(TAG + "bodyLength:" + businessLength);
        spell.setBodyLength(businessLength);

        //业务key
        byte keyCheck = header[8];
        spell.setKeyCheck(keyCheck);

        //body校验
        byte[] bodyCheck = new byte[3];
        bodyCheck[0] = header[9];
        bodyCheck[1] = header[10];
        bodyCheck[2] = header[11];
        spell.setBodyCheck(bodyCheck);

        return spell;
    }

    public byte[] getBodyCheck() {
        return bodyCheck;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public int getBusiness() {
        return business;
    }

    public byte getEncryptType() {
        return encryptType;
    }

    public byte getKeyCheck() {
        return keyCheck;
    }

    public byte getMagic() {
        return magic;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public byte getReservedBits() {
        return reservedBits;
    }

    public Spell setBodyCheck(byte[] bodyCheck) {
        this.bodyCheck = bodyCheck;
        return this;
    }

    public Spell setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
        return this;
    }

    public Spell setBusiness(int business) {
        this.business = business;
        return this;
    }

    public Spell setEncryptType(byte encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public Spell setKeyCheck(byte keyCheck) {
        this.keyCheck = keyCheck;
        return this;
    }

    public Spell setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public Spell setReservedBits(byte reservedBits) {
        this.reservedBits = reservedBits;
        return this;
    }

    public byte[] toByteArray() {
        byte[] header = new byte[HEADER_LENGTH];

        try {
            //1.byte
            //Magic
            header[0] = getMagic();

            //2.3.bytes  业务类型(BUSINESS)
            byte[] bb_business = ByteBuffer.allocate(4).putInt(getBusiness()).array();
            header[1] = bb_business[2];
            header[2] = bb_business[3];

            //4.byte  加密类型(ENCRYPT TYPE)
            header[3] = getEncryptType();

            //5.byte  协议版本(PROTOCOL VERSION)
            header[4] = getProtocolVersion();

            //6.7.8.bytes  业务长度
            byte[] bb_bodyLength = ByteBuffer.allocate(4).putInt(getBodyLength()).array();
            header[5] = bb_bodyLength[1];
            header[6] = bb_bodyLength[2];
            header[7] = bb_bodyLength[3];

            //9.byte 业务Key
            header[8] = getKeyCheck();

            //10.11.12.byte 业务体校验
            byte[] bb_bodyCheck = getBodyCheck();
            header[9] = bb_bodyCheck[0];
            header[10] = bb_bodyCheck[1];
            header[11] = bb_bodyCheck[2];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return header;
    }

    public String toStream() {
        byte[] bytes = toByteArray();
        try {
            // Decodes the raw header bytes as UTF-8 text, or gives an empty string if the charset
            // is not supported.
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String toString() {
        return Arrays.toString(toByteArray());
    }

    /**
     * True only for 1 or 2.
     */
    public static boolean isBusinessByte(int body) {
        if( body == HEADER_BUSINESS_BYTE_1 || body == HEADER_BUSINESS_BYTE_2 ) {
            return true;
        }
        return false;
    }

}
