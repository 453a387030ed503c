/*
 * Defines the wire messages of an instant-messaging protocol as protobuf nano classes. Each class
 * holds public fields and encodes or decodes them by hand through CodedInputByteBufferNano and
 * CodedOutputByteBufferNano. QYOneMessage is the envelope: besides a version string it carries at
 * most one of seventeen payload messages, and an integer case equal to the payload's field number
 * records which one. Every class follows the same cycle: the constructor calls clear() to set
 * defaults, mergeFrom() reads tags until tag 0 or an end-group tag, and writeTo() emits, in
 * ascending field-number order, only fields that differ from those defaults.
 * computeSerializedSize() must count exactly what writeTo() emits, because a parent writes a
 * child's length prefix from that size before writing the child's bytes.
 */
package com.iqiyi.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a namespace. It declares no methods and groups the static nested message classes,
 * so callers refer to them as ProtoPackets.QAuth, ProtoPackets.QYOneMessage and so on.
 */
public interface ProtoPackets {
    /**
     * Login request with eleven fields: nine strings plus the nested QDevice at field 5 and
     * QAuthExt at field 11. The string fields must stay non-null, because every size and write
     * check calls equals on them, and an empty string is treated as absent.
     */
    public static final class QAuth extends MessageNano {

        /**
         * Zero-length array shared by all callers of emptyArray(). It is volatile so that the
         * double-checked creation publishes the finished array to other threads.
         */
        private static volatile QAuth[] _emptyArray;
        public QAuthExt authExt;
        public String appVersion;
        public String authstr;
        public String business;
        public QDevice device;
        public String domain;
        public String extra;
        public String loginType;
        public String mId;
        public String type;
        public String userId;

        /**
         * Runs clear() so that a new instance starts with non-null strings, null sub-messages and
         * an invalid cached size.
         */
        public QAuth() {
            clear();
        }

        /**
         * Returns the same zero-length array on every call after the first. The outer null check
         * skips the lock once the array exists. The inner check stops two racing threads from each
         * creating an array. The lock is InternalNano.LAZY_INIT_LOCK, which every message class in
         * this interface shares.
         */
        public static QAuth[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QAuth[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a complete serialized QAuth from a byte array into a fresh instance.
         * MessageNano.mergeFrom wraps the array in an input buffer and reports malformed or
         * truncated data as InvalidProtocolBufferNanoException.
         */
        public static QAuth parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuth(), data);
        }

        /**
         * Reads a QAuth from the current position of a buffer the caller already holds, stopping
         * at tag 0 or an end-group tag. The caller owns the buffer and any length limit pushed on
         * it.
         */
        public static QAuth parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuth().mergeFrom(input);
        }

        /**
         * Resets every field to the value that writeTo treats as absent and returns this for
         * chaining, so a freshly cleared QAuth serializes to zero bytes.
         */
        public QAuth clear() {
            this.mId = "";
            this.type = "";
            this.userId = "";
            this.authstr = "";
            this.device = null;
            this.loginType = "";
            this.business = "";
            this.domain = "";
            this.extra = "";
            this.appVersion = "";
            this.authExt = null;
            // A cachedSize of -1 tells MessageNano that the size must be recomputed before use,
            // because the fields have just changed.
            this.cachedSize = -1;
            return this;
        }

        /**
         * Sums the encoded size of each field writeTo will emit, using the same tests in the same
         * order so the two stay in step. For example, an mId of "abc" costs one tag byte, one
         * length byte and three data bytes, five in all. A parent such as QYOneMessage uses this
         * figure as the length prefix when it embeds a QAuth.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
            }

            if(!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userId);
            }

            if(!this.authstr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authstr);
            }

            // A nested message is counted whenever its reference is non-null, even if all its own
            // fields are default. In that case it costs a tag byte plus a zero length byte.
            if(this.device != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.device);
            }

            if(!this.loginType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.loginType);
            }

            if(!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.business);
            }

            if(!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.domain);
            }

            if(!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
            }

            if(!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.appVersion);
            }

            if(this.authExt != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.authExt);
            }

            return size;
        }

        /**
         * Reads tags in a loop and assigns each recognised field. A tag is the field number
         * shifted left three bits plus the wire type, so field 1 as a length-delimited string is
         * 1*8+2 = 10 and field 11 is 11*8+2 = 90. Fields absent from the input keep their current
         * values, which is why this merges rather than replaces.
         */
        @Override
        public QAuth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    // readTag yields 0 when the buffer, or the byte limit of the enclosing nested
                    // message, is exhausted. This is the normal end of a QAuth.
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.type = input.readString();
                        break;
                    case 26:
                        this.userId = input.readString();
                        break;
                    case 34:
                        this.authstr = input.readString();
                        break;
                    // Reuses an existing QDevice, so a second occurrence of field 5 merges into
                    // the first rather than replacing it. readMessage reads the length prefix and
                    // confines the nested parse to that many bytes.
                    case 42:
                        if(this.device == null) {
                            this.device = new QDevice();
                        }

                        input.readMessage(this.device);
                        break;
                    case 50:
                        this.loginType = input.readString();
                        break;
                    case 58:
                        this.business = input.readString();
                        break;
                    case 66:
                        this.domain = input.readString();
                        break;
                    case 74:
                        this.extra = input.readString();
                        break;
                    case 82:
                        this.appVersion = input.readString();
                        break;
                    // Field 11 is treated like field 5: an existing QAuthExt absorbs the new
                    // bytes, and fields it already held survive unless the input repeats them.
                    case 90:
                        if(this.authExt == null) {
                            this.authExt = new QAuthExt();
                        }

                        input.readMessage(this.authExt);
                        break;
                    // Unknown tags are skipped so that a sender with extra fields can still be
                    // read. parseUnknownField returns false only for an end-group tag, and that
                    // ends this message.
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the non-default fields in ascending field-number order, matching
         * computeSerializedSize test for test. A field added to one method must be added to the
         * other, or parents embedding this message write a wrong length prefix.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.type.equals("")) {
                output.writeString(2, this.type);
            }

            if(!this.userId.equals("")) {
                output.writeString(3, this.userId);
            }

            if(!this.authstr.equals("")) {
                output.writeString(4, this.authstr);
            }

            if(this.device != null) {
                output.writeMessage(5, this.device);
            }

            if(!this.loginType.equals("")) {
                output.writeString(6, this.loginType);
            }

            if(!this.business.equals("")) {
                output.writeString(7, this.business);
            }

            if(!this.domain.equals("")) {
                output.writeString(8, this.domain);
            }

            if(!this.extra.equals("")) {
                output.writeString(9, this.extra);
            }

            if(!this.appVersion.equals("")) {
                output.writeString(10, this.appVersion);
            }

            if(this.authExt != null) {
                output.writeMessage(11, this.authExt);
            }

            // Called last, so anything the base class writes follows the declared fields.
            super.writeTo(output);
        }
    }

    /**
     * Extra login details embedded in QAuth as field 11: one string and two unsigned 64-bit
     * integers, all defaulting to empty or zero.
     */
    public static final class QAuthExt extends MessageNano {

        private static volatile QAuthExt[] _emptyArray;
        /**
         * Encoded as an unsigned varint. A value with the top bit set, that is a negative long,
         * takes the full ten varint bytes.
         */
        public long ip;
        public String qypid;
        public long ts;

        /**
         * Starts from cleared defaults so that qypid is non-null before any size or write call.
         */
        public QAuthExt() {
            clear();
        }

        public static QAuthExt[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QAuthExt[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Builds a QAuthExt from a standalone byte array. When embedded, it is normally decoded
         * through QAuth.mergeFrom instead.
         */
        public static QAuthExt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuthExt(), data);
        }

        public static QAuthExt parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuthExt().mergeFrom(input);
        }

        /**
         * Zero for both numbers and an empty qypid are exactly the values the writer omits.
         */
        public QAuthExt clear() {
            this.qypid = "";
            this.ip = 0L;
            this.ts = 0L;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Zero-valued numbers are left out just like empty strings. For example, ts = 300 adds one
         * tag byte and two varint bytes, since 300 needs nine bits and each varint byte carries
         * seven.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.qypid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.qypid);
            }

            if(this.ip != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.ip);
            }

            if(this.ts != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(3, this.ts);
            }

            return size;
        }

        /**
         * Tags 16 and 24 are fields 2 and 3 with wire type 0, the varint type: 2*8+0 and 3*8+0.
         * readUInt64 returns the raw 64 bits, so values above Long.MAX_VALUE arrive as negative
         * longs.
         */
        @Override
        public QAuthExt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.qypid = input.readString();
                        break;
                    case 16:
                        this.ip = input.readUInt64();
                        break;
                    case 24:
                        this.ts = input.readUInt64();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Mirrors computeSerializedSize: qypid first, then ip and ts, each only when non-empty or
         * non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.qypid.equals("")) {
                output.writeString(1, this.qypid);
            }

            if(this.ip != 0L) {
                output.writeUInt64(2, this.ip);
            }

            if(this.ts != 0L) {
                output.writeUInt64(3, this.ts);
            }

            super.writeTo(output);
        }
    }

    /**
     * Reply to a login, with six string fields and a timestamp. The timestamp is written as an
     * unsigned varint and only when non-zero.
     */
    public static final class QAuthResponse extends MessageNano {

        private static volatile QAuthResponse[] _emptyArray;
        public String authStr;
        public String code;
        public String hydratoken;
        public String mId;
        public String msg;
        public String sessionId;
        /**
         * Zero means absent on the wire, so a reader cannot tell an explicit zero from a missing
         * timestamp.
         */
        public long timestamp;

        /**
         * Calls clear() so that all six strings start as empty rather than null.
         */
        public QAuthResponse() {
            clear();
        }

        public static QAuthResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QAuthResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a whole QAuthResponse from bytes. Malformed input raises
         * InvalidProtocolBufferNanoException instead of yielding a partial object.
         */
        public static QAuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QAuthResponse(), data);
        }

        public static QAuthResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuthResponse().mergeFrom(input);
        }

        /**
         * Restores the defaults that writeTo skips, so a cleared response has a serialized size of
         * zero.
         */
        public QAuthResponse clear() {
            this.mId = "";
            this.code = "";
            this.msg = "";
            this.authStr = "";
            this.sessionId = "";
            this.timestamp = 0L;
            this.hydratoken = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts the seven fields in field-number order. The only numeric field, timestamp at
         * field 6, is sized as an unsigned varint, matching writeUInt64 in writeTo.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }

            if(!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
            }

            if(!this.authStr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authStr);
            }

            if(!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sessionId);
            }

            if(this.timestamp != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.timestamp);
            }

            if(!this.hydratoken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.hydratoken);
            }

            return size;
        }

        /**
         * Tag 48 is field 6 as a varint (6*8+0). Every other known tag is a length-delimited
         * string, for example 58 for field 7 (7*8+2).
         */
        @Override
        public QAuthResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    case 26:
                        this.msg = input.readString();
                        break;
                    case 34:
                        this.authStr = input.readString();
                        break;
                    case 42:
                        this.sessionId = input.readString();
                        break;
                    case 48:
                        this.timestamp = input.readUInt64();
                        break;
                    case 58:
                        this.hydratoken = input.readString();
                        break;
                    // Anything outside fields 1 to 7 is skipped rather than rejected, so extra
                    // server fields do not break decoding.
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the fields in order 1 to 7 using the same non-default tests as
         * computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.code.equals("")) {
                output.writeString(2, this.code);
            }

            if(!this.msg.equals("")) {
                output.writeString(3, this.msg);
            }

            if(!this.authStr.equals("")) {
                output.writeString(4, this.authStr);
            }

            if(!this.sessionId.equals("")) {
                output.writeString(5, this.sessionId);
            }

            if(this.timestamp != 0L) {
                output.writeUInt64(6, this.timestamp);
            }

            if(!this.hydratoken.equals("")) {
                output.writeString(7, this.hydratoken);
            }

            super.writeTo(output);
        }
    }

    /**
     * Command message with routing data (from and to QUID, plus gid), a QModule, free-form content
     * and a type whose default is 1 rather than 0.
     */
    public static final class QCommand extends MessageNano {

        private static volatile QCommand[] _emptyArray;
        public String business;
        /**
         * Not range-checked on read. A negative category is sign-extended, so it costs ten varint
         * bytes on the wire, as is standard for int32.
         */
        public int category;
        public String cmdId;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        public QModule modu;
        public QUID to;
        /**
         * Holds one of the QCommandType values. Its default of 1 is never written, because the
         * reader's clear() restores it.
         */
        public int type;

        /**
         * Starts from defaults, which include type 1 and null modu, from and to references.
         */
        public QCommand() {
            clear();
        }

        public static QCommand[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QCommand[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QCommand. Inside an envelope it is reached through
         * QYOneMessage.mergeFrom under field 8.
         */
        public static QCommand parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommand(), data);
        }

        public static QCommand parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommand().mergeFrom(input);
        }

        /**
         * The defaults set here define what counts as absent for writeTo and
         * computeSerializedSize.
         */
        public QCommand clear() {
            this.mId = "";
            this.cmdId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0L;
            // The default is 1 (CUSTOM in QCommandType), not 0. clear, computeSerializedSize and
            // writeTo all compare against 1, so changing the default means changing all three
            // places.
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0L;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Sizes only fields that differ from their defaults. For example, with only cmdId "x" and
         * type 3 set, field 2 costs 1+1+1 and field 8 costs 1+1, giving 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }

            if(!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }

            // Each of modu, from and to is counted whenever non-null, even if its own fields are
            // default, in which case it costs two bytes.
            if(this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }

            if(this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }

            if(this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }

            if(this.gid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }

            if(this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }

            if(!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }

            if(!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }

            if(this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }

            if(this.category != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.category);
            }

            return size;
        }

        /**
         * Decodes fields 1 to 12. Nested modu, from and to are reused if already present, so
         * repeated occurrences merge. gid and createTime are signed 64-bit varints, under tags 56
         * and 88.
         */
        @Override
        public QCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    case 34:
                        // Reuse of the existing QModule means a second field 4 only overwrites the
                        // mtype the input actually carries.
                        if(this.modu == null) {
                            this.modu = new QModule();
                        }

                        input.readMessage(this.modu);
                        break;
                    case 42:
                        if(this.from == null) {
                            this.from = new QUID();
                        }

                        input.readMessage(this.from);
                        break;
                    // Field 6 goes into its own QUID, separate from the one for field 5, so from
                    // and to never share an instance.
                    case 50:
                        if(this.to == null) {
                            this.to = new QUID();
                        }

                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Field 8 as a varint (8*8+0). Only 1 to 6 are accepted, matching
                    // QCommandType. A value such as 0 or 7 is consumed and discarded, so type
                    // keeps its current value, normally the default 1.
                    case 64:
                        int typeValue = input.readInt32();
                        switch(typeValue) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // Falls through to the default label, which only breaks. The
                                // assignment has already happened, so the fall-through has no
                                // further effect.
                                this.type = typeValue;
                            default:
                                break;
                        }
                        break;
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    // Tag 96 is field 12 as a varint (12*8+0). Any int is stored, since category
                    // has no accepted range.
                    case 96:
                        this.category = input.readInt32();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Emits fields 1 to 12 in order, skipping type when it equals 1 and skipping nested
         * messages that are null.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }

            if(!this.business.equals("")) {
                output.writeString(3, this.business);
            }

            if(this.modu != null) {
                output.writeMessage(4, this.modu);
            }

            if(this.from != null) {
                output.writeMessage(5, this.from);
            }

            if(this.to != null) {
                output.writeMessage(6, this.to);
            }

            if(this.gid != 0L) {
                output.writeInt64(7, this.gid);
            }

            if(this.type != 1) {
                output.writeInt32(8, this.type);
            }

            if(!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }

            if(!this.content.equals("")) {
                output.writeString(10, this.content);
            }

            if(this.createTime != 0L) {
                output.writeInt64(11, this.createTime);
            }

            if(this.category != 0) {
                output.writeInt32(12, this.category);
            }

            super.writeTo(output);
        }

        /**
         * Named values for QCommand.type. They cover exactly the range 1 to 6 that mergeFrom
         * accepts, so a new constant also needs a new case label there.
         */
        public interface QCommandType {

            int CUSTOM = 1;
            int REVOKE = 2;
            int KICKOFF = 3;
            int UPLOADLOG = 4;
            int QUERY = 5;
            int DELETE = 6;
        }
    }

    /**
     * Reply to a QCommand, made of four strings numbered 1 to 4: mId, cmdId, code and data.
     */
    public static final class QCommandResponse extends MessageNano {

        private static volatile QCommandResponse[] _emptyArray;
        public String cmdId;
        public String code;
        public String data;
        public String mId;

        /**
         * Calls clear() so that the four strings are empty rather than null.
         */
        public QCommandResponse() {
            clear();
        }

        public static QCommandResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QCommandResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QCommandResponse. In an envelope it sits at field 9.
         */
        public static QCommandResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QCommandResponse(), data);
        }

        public static QCommandResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommandResponse().mergeFrom(input);
        }

        /**
         * All four fields default to the empty string, which is also the value writeTo skips.
         */
        public QCommandResponse clear() {
            this.mId = "";
            this.cmdId = "";
            this.code = "";
            this.data = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Each non-empty string costs one tag byte, a varint length and its UTF-8 bytes. For
         * example, a code of "200" costs 1+1+3 = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }

            if(!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.code);
            }

            if(!this.data.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.data);
            }

            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 are fields 1 to 4 as length-delimited strings. Any other tag is
         * skipped.
         */
        @Override
        public QCommandResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.code = input.readString();
                        break;
                    case 34:
                        this.data = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the four strings in field order, omitting empty ones.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }

            if(!this.code.equals("")) {
                output.writeString(3, this.code);
            }

            if(!this.data.equals("")) {
                output.writeString(4, this.data);
            }

            super.writeTo(output);
        }
    }

    /**
     * Device description embedded in QAuth as field 5. It has seven strings numbered 1 to 7, each
     * omitted when empty.
     */
    public static final class QDevice extends MessageNano {

        private static volatile QDevice[] _emptyArray;
        public String deviceId;
        public String deviceModel;
        public String deviceName;
        public String os;
        public String platform;
        public String pushDevice;
        public String pushToken;

        /**
         * Calls clear() so that none of the seven strings is null when sizing or writing.
         */
        public QDevice() {
            clear();
        }

        public static QDevice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QDevice[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a QDevice from its own bytes. When embedded, QAuth reads it through readMessage
         * instead.
         */
        public static QDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QDevice(), data);
        }

        public static QDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QDevice().mergeFrom(input);
        }

        /**
         * Every field defaults to the empty string, so a cleared QDevice embedded in QAuth still
         * costs QAuth two bytes for its tag and zero length.
         */
        public QDevice clear() {
            this.deviceId = "";
            this.deviceModel = "";
            this.platform = "";
            this.os = "";
            this.pushToken = "";
            this.pushDevice = "";
            this.deviceName = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Adds one entry per non-empty string in field order 1 to 7. Strings longer than 127 UTF-8
         * bytes need a two-byte length prefix.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
            }

            if(!this.deviceModel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceModel);
            }

            if(!this.platform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.platform);
            }

            if(!this.os.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.os);
            }

            if(!this.pushToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.pushToken);
            }

            if(!this.pushDevice.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.pushDevice);
            }

            if(!this.deviceName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.deviceName);
            }

            return size;
        }

        /**
         * Tags run 10, 18, 26 and so on up to 58 in steps of 8, because consecutive field numbers
         * differ by one and the wire type stays 2.
         */
        @Override
        public QDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.deviceId = input.readString();
                        break;
                    case 18:
                        this.deviceModel = input.readString();
                        break;
                    case 26:
                        this.platform = input.readString();
                        break;
                    case 34:
                        this.os = input.readString();
                        break;
                    case 42:
                        this.pushToken = input.readString();
                        break;
                    case 50:
                        this.pushDevice = input.readString();
                        break;
                    case 58:
                        this.deviceName = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the seven strings in the same order and with the same empty tests as
         * computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.deviceId.equals("")) {
                output.writeString(1, this.deviceId);
            }

            if(!this.deviceModel.equals("")) {
                output.writeString(2, this.deviceModel);
            }

            if(!this.platform.equals("")) {
                output.writeString(3, this.platform);
            }

            if(!this.os.equals("")) {
                output.writeString(4, this.os);
            }

            if(!this.pushToken.equals("")) {
                output.writeString(5, this.pushToken);
            }

            if(!this.pushDevice.equals("")) {
                output.writeString(6, this.pushDevice);
            }

            if(!this.deviceName.equals("")) {
                output.writeString(7, this.deviceName);
            }

            super.writeTo(output);
        }
    }

    /**
     * Error report carrying a QModule, a type constrained to QErrorType (1 to 5), an extTypeName
     * and a free-text errorInfo.
     */
    public static final class QError extends MessageNano {

        private static volatile QError[] _emptyArray;
        public String business;
        public String errorInfo;
        public String extTypeName;
        public String mId;
        public QModule modu;
        /**
         * Defaults to 1 and is written only when it differs from 1.
         */
        public int type;

        /**
         * Starts from defaults, including type 1 and a null modu.
         */
        public QError() {
            clear();
        }

        public static QError[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QError[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QError. In an envelope it sits at field 10.
         */
        public static QError parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QError(), data);
        }

        public static QError parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QError().mergeFrom(input);
        }

        /**
         * These defaults are exactly the values writeTo omits, so a cleared QError encodes to
         * nothing.
         */
        public QError clear() {
            this.mId = "";
            this.business = "";
            this.modu = null;
            this.type = 1;
            this.extTypeName = "";
            this.errorInfo = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts six fields. Note that modu is field 3 here, whereas QCommand and QNotice put it
         * at field 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.business);
            }

            if(this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.modu);
            }

            if(this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            }

            if(!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extTypeName);
            }

            if(!this.errorInfo.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.errorInfo);
            }

            return size;
        }

        /**
         * Reads fields 1 to 6. Field 3 is a nested QModule with tag 26, and field 4 is the varint
         * type with tag 32.
         */
        @Override
        public QError mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.business = input.readString();
                        break;
                    // An existing QModule is reused, so its mtype survives unless the new bytes
                    // carry field 1.
                    case 26:
                        if(this.modu == null) {
                            this.modu = new QModule();
                        }

                        input.readMessage(this.modu);
                        break;
                    // Field 4 as a varint (4*8+0). Values outside 1 to 5 are consumed and dropped,
                    // so type keeps what it had.
                    case 32:
                        int typeValue = input.readInt32();
                        switch(typeValue) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = typeValue;
                            default:
                                break;
                        }
                        break;
                    case 42:
                        this.extTypeName = input.readString();
                        break;
                    case 50:
                        this.errorInfo = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields 1 to 6 in order, with type suppressed when it equals its default of 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.business.equals("")) {
                output.writeString(2, this.business);
            }

            if(this.modu != null) {
                output.writeMessage(3, this.modu);
            }

            if(this.type != 1) {
                output.writeInt32(4, this.type);
            }

            if(!this.extTypeName.equals("")) {
                output.writeString(5, this.extTypeName);
            }

            if(!this.errorInfo.equals("")) {
                output.writeString(6, this.errorInfo);
            }

            super.writeTo(output);
        }
        /**
         * Values for QError.type, matching the 1 to 5 range accepted in mergeFrom.
         */
        public interface QErrorType {

            int CUSTOM = 1;
            int NOTINGROUP = 2;
            int NOGROUP = 3;
            int CONFLICT = 4;
            int NOTAUTH = 5;
        }
    }

    /**
     * Logout request with just two strings: mId at field 1 and sessionId at field 2.
     */
    public static final class QLogout extends MessageNano {

        private static volatile QLogout[] _emptyArray;
        public String mId;
        public String sessionId;

        /**
         * Calls clear() so that both strings are empty rather than null.
         */
        public QLogout() {
            clear();
        }

        public static QLogout[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QLogout[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QLogout. In an envelope it sits at field 11.
         */
        public static QLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogout(), data);
        }

        public static QLogout parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogout().mergeFrom(input);
        }

        public QLogout clear() {
            this.mId = "";
            this.sessionId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * With both strings empty the size is 0. With a sessionId of 20 ASCII characters it is
         * 1+1+20 = 22.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.sessionId);
            }

            return size;
        }

        /**
         * Tags 10 and 18 map to fields 1 and 2. Anything else is skipped.
         */
        @Override
        public QLogout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.sessionId = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes mId then sessionId, omitting empty ones.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.sessionId.equals("")) {
                output.writeString(2, this.sessionId);
            }

            super.writeTo(output);
        }
    }

    /**
     * Reply to a logout: mId at field 1 and code at field 2, both strings.
     */
    public static final class QLogoutResponse extends MessageNano {

        private static volatile QLogoutResponse[] _emptyArray;
        public String code;
        public String mId;

        /**
         * Calls clear() so that both strings start empty.
         */
        public QLogoutResponse() {
            clear();
        }

        public static QLogoutResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QLogoutResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QLogoutResponse. In an envelope it sits at field 12.
         */
        public static QLogoutResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QLogoutResponse(), data);
        }

        public static QLogoutResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogoutResponse().mergeFrom(input);
        }

        public QLogoutResponse clear() {
            this.mId = "";
            this.code = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts mId and code only when non-empty.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }

            return size;
        }

        /**
         * Reads tags 10 and 18 and skips the rest.
         */
        @Override
        public QLogoutResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the two strings in field order, with the same empty tests as
         * computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.code.equals("")) {
                output.writeString(2, this.code);
            }

            super.writeTo(output);
        }
    }

    /**
     * Chat message and the richest payload. It has routing through from and to QUID plus gid, a
     * typed body through QMessageTypeInfo and bodyContent, and optional hint, receipt and request
     * sub-messages, each null until set or read.
     */
    public static final class QMessage extends MessageNano {

        private static volatile QMessage[] _emptyArray;
        public String bodyContent;
        public String businessType;
        /**
         * Field 16, which needs a two-byte tag. Not range-checked.
         */
        public int category;
        public long createTime;
        /**
         * One of QEncrypType, 0 to 4. Zero is the default and is not written.
         */
        public int encType;
        public QUID from;
        public long gid;
        public String mId;
        public String messageId;
        public QMessageHint msgHint;
        public QMessageReceipt msgReceipt;
        public QMessageRequest msgRequest;
        public QMessageTypeInfo msgTypeInfo;
        /**
         * One of QSessionType, 0 to 3. mergeFrom drops any other value read.
         */
        public int sessionType;
        public long storeId;
        public QUID to;

        /**
         * Starts from defaults: empty strings, zero numbers and null sub-messages.
         */
        public QMessage() {
            clear();
        }

        public static QMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessage[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QMessage. In an envelope it sits at field 2.
         */
        public static QMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessage(), data);
        }

        public static QMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessage().mergeFrom(input);
        }

        /**
         * Resets all sixteen fields. Each default matches the value writeTo skips, so sub-messages
         * go back to null rather than to empty instances.
         */
        public QMessage clear() {
            this.mId = "";
            this.messageId = "";
            this.msgTypeInfo = null;
            this.sessionType = 0;
            this.from = null;
            this.to = null;
            this.gid = 0L;
            this.createTime = 0L;
            this.msgHint = null;
            this.storeId = 0L;
            this.bodyContent = "";
            this.businessType = "";
            this.encType = 0;
            this.msgReceipt = null;
            this.msgRequest = null;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts sixteen fields in order. Fields 1 to 15 use a one-byte tag, but field 16
         * (category) needs two because 16*8 = 128 no longer fits in seven bits, so a category of 1
         * costs 3 bytes rather than 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }

            if(this.msgTypeInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.msgTypeInfo);
            }

            if(this.sessionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sessionType);
            }

            if(this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }

            if(this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }

            if(this.gid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }

            if(this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createTime);
            }

            if(this.msgHint != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.msgHint);
            }

            if(this.storeId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.storeId);
            }

            if(!this.bodyContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.bodyContent);
            }

            if(!this.businessType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.businessType);
            }

            if(this.encType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.encType);
            }

            if(this.msgReceipt != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.msgReceipt);
            }

            if(this.msgRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.msgRequest);
            }

            if(this.category != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(16, this.category);
            }

            return size;
        }

        /**
         * Decodes fields 1 to 16. The five nested messages are reused when already present, and
         * the two enum-like ints are filtered to their accepted ranges.
         */
        @Override
        public QMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 26:
                        if(this.msgTypeInfo == null) {
                            this.msgTypeInfo = new QMessageTypeInfo();
                        }

                        input.readMessage(this.msgTypeInfo);
                        break;
                    // Field 4 as a varint (4*8+0). Values 0 to 3 are kept and any other is
                    // consumed and ignored.
                    case 32:
                        int sessionValue = input.readInt32();
                        switch(sessionValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = sessionValue;
                            default:
                                break;
                        }
                        break;
                    case 42:
                        if(this.from == null) {
                            this.from = new QUID();
                        }

                        input.readMessage(this.from);
                        break;
                    case 50:
                        if(this.to == null) {
                            this.to = new QUID();
                        }

                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    case 64:
                        this.createTime = input.readInt64();
                        break;
                    // Reuses an existing QMessageHint. Because its pushswitch defaults to true,
                    // merging bytes that omit field 3 leaves whatever pushswitch value the hint
                    // already had.
                    case 74:
                        if(this.msgHint == null) {
                            this.msgHint = new QMessageHint();
                        }

                        input.readMessage(this.msgHint);
                        break;
                    case 80:
                        this.storeId = input.readInt64();
                        break;
                    case 90:
                        this.bodyContent = input.readString();
                        break;
                    case 98:
                        this.businessType = input.readString();
                        break;
                    // Field 13 as a varint (13*8+0 = 104). Values 0 to 4 are kept.
                    case 104:
                        int encValue = input.readInt32();
                        switch(encValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.encType = encValue;
                            default:
                                break;
                        }
                        break;
                    // Tags 114 and 122 are fields 14 and 15 as length-delimited messages (14*8+2
                    // and 15*8+2).
                    case 114:
                        if(this.msgReceipt == null) {
                            this.msgReceipt = new QMessageReceipt();
                        }

                        input.readMessage(this.msgReceipt);
                        break;
                    case 122:
                        if(this.msgRequest == null) {
                            this.msgRequest = new QMessageRequest();
                        }

                        input.readMessage(this.msgRequest);
                        break;
                    // Field 16 as a varint. readTag returns the whole value 128 even though it
                    // takes two bytes on the wire.
                    case 128:
                        this.category = input.readInt32();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the sixteen fields in ascending order with the same tests as
         * computeSerializedSize, so category, if present, comes last.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }

            if(this.msgTypeInfo != null) {
                output.writeMessage(3, this.msgTypeInfo);
            }

            if(this.sessionType != 0) {
                output.writeInt32(4, this.sessionType);
            }

            if(this.from != null) {
                output.writeMessage(5, this.from);
            }

            if(this.to != null) {
                output.writeMessage(6, this.to);
            }

            if(this.gid != 0L) {
                output.writeInt64(7, this.gid);
            }

            if(this.createTime != 0L) {
                output.writeInt64(8, this.createTime);
            }

            if(this.msgHint != null) {
                output.writeMessage(9, this.msgHint);
            }

            if(this.storeId != 0L) {
                output.writeInt64(10, this.storeId);
            }

            if(!this.bodyContent.equals("")) {
                output.writeString(11, this.bodyContent);
            }

            if(!this.businessType.equals("")) {
                output.writeString(12, this.businessType);
            }

            if(this.encType != 0) {
                output.writeInt32(13, this.encType);
            }

            if(this.msgReceipt != null) {
                output.writeMessage(14, this.msgReceipt);
            }

            if(this.msgRequest != null) {
                output.writeMessage(15, this.msgRequest);
            }

            if(this.category != 0) {
                output.writeInt32(16, this.category);
            }

            super.writeTo(output);
        }
        /**
         * Values for QMessage.encType. The case list 0 to 4 in mergeFrom mirrors them.
         */
        public interface QEncrypType {

            int NONE = 0;
            int AES256 = 1;
            int AES128 = 2;
            int AES256_New = 3;
            int RSA = 4;
        }
        /**
         * Values for QMessage.sessionType and QMessageResponse.sessionType. Both readers accept
         * exactly 0 to 3.
         */
        public interface QSessionType {

            int P2P = 0;
            int Group = 1;
            int SYNC = 2;
            int Room = 3;
        }
    }

    /**
     * Presentation hints for a QMessage: an at string, a hint text and two flags, one of which
     * defaults to true.
     */
    public static final class QMessageHint extends MessageNano {

        private static volatile QMessageHint[] _emptyArray;
        public String at;
        public boolean atAll;
        public String hint;
        /**
         * Defaults to true, and only false is put on the wire. A decoded true may therefore mean
         * the field was absent or explicitly true.
         */
        public boolean pushswitch;

        /**
         * Calls clear(), which sets pushswitch to true. A new hint is therefore not all-false.
         */
        public QMessageHint() {
            clear();
        }

        public static QMessageHint[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessageHint[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QMessageHint. Normally it arrives embedded as QMessage field 9.
         */
        public static QMessageHint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageHint(), data);
        }

        public static QMessageHint parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageHint().mergeFrom(input);
        }

        /**
         * The pushswitch default of true here must match the negated tests in
         * computeSerializedSize and writeTo.
         */
        public QMessageHint clear() {
            this.at = "";
            this.hint = "";
            this.pushswitch = true;
            this.atAll = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A bool costs one tag byte and one value byte. With empty strings, pushswitch false and
         * atAll true, the total is 4.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.at.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.at);
            }

            if(!this.hint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.hint);
            }

            if(!this.pushswitch) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.pushswitch);
            }

            if(this.atAll) {
                size += CodedOutputByteBufferNano.computeBoolSize(4, this.atAll);
            }

            return size;
        }

        /**
         * Tags 24 and 32 are fields 3 and 4 as varints. readBool treats any non-zero varint as
         * true.
         */
        @Override
        public QMessageHint mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.at = input.readString();
                        break;
                    case 18:
                        this.hint = input.readString();
                        break;
                    case 24:
                        this.pushswitch = input.readBool();
                        break;
                    case 32:
                        this.atAll = input.readBool();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes pushswitch only when it is false and atAll only when it is true, that is, each
         * flag only when it differs from its default.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.at.equals("")) {
                output.writeString(1, this.at);
            }

            if(!this.hint.equals("")) {
                output.writeString(2, this.hint);
            }

            if(!this.pushswitch) {
                output.writeBool(3, this.pushswitch);
            }

            if(this.atAll) {
                output.writeBool(4, this.atAll);
            }

            super.writeTo(output);
        }
    }

    /**
     * Receipt state for a stored message: three counters (sendTotal, readTotal, total),
     * identifiers and a status limited to QMessageStatus.
     */
    public static final class QMessageReceipt extends MessageNano {

        private static volatile QMessageReceipt[] _emptyArray;
        public long gid;
        public String messageId;
        public int messageStatus;
        public int readTotal;
        public int sendTotal;
        public long storeId;
        public int total;

        /**
         * Calls clear() so that messageId is empty and every number is zero.
         */
        public QMessageReceipt() {
            clear();
        }

        public static QMessageReceipt[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessageReceipt[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone receipt. Normally it arrives as QMessage field 14.
         */
        public static QMessageReceipt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageReceipt(), data);
        }

        public static QMessageReceipt parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageReceipt().mergeFrom(input);
        }

        /**
         * All seven defaults are empty or zero, which are the values the writer omits.
         */
        public QMessageReceipt clear() {
            this.messageId = "";
            this.storeId = 0L;
            this.messageStatus = 0;
            this.sendTotal = 0;
            this.readTotal = 0;
            this.total = 0;
            this.gid = 0L;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts seven fields. storeId and gid are sized as signed int64, and the counters as
         * int32, where a negative value would cost ten bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
            }

            if(this.storeId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.storeId);
            }

            if(this.messageStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.messageStatus);
            }

            if(this.sendTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sendTotal);
            }

            if(this.readTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.readTotal);
            }

            if(this.total != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.total);
            }

            if(this.gid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }

            return size;
        }

        /**
         * Reads fields 1 to 7. Only messageStatus is range-checked.
         */
        @Override
        public QMessageReceipt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.messageId = input.readString();
                        break;
                    case 16:
                        this.storeId = input.readInt64();
                        break;
                    // Field 3 as a varint (3*8+0). Only 0 to 2 are accepted, and anything else
                    // leaves messageStatus unchanged.
                    case 24:
                        int statusValue = input.readInt32();
                        switch(statusValue) {
                            case 0:
                            case 1:
                            case 2:
                                this.messageStatus = statusValue;
                            default:
                                break;
                        }
                        break;
                    // The counters in fields 4 to 6 are stored as read, with no bounds or
                    // cross-checks between them.
                    case 32:
                        this.sendTotal = input.readInt32();
                        break;
                    case 40:
                        this.readTotal = input.readInt32();
                        break;
                    case 48:
                        this.total = input.readInt32();
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the seven fields in ascending order with the same non-zero tests as
         * computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.messageId.equals("")) {
                output.writeString(1, this.messageId);
            }

            if(this.storeId != 0L) {
                output.writeInt64(2, this.storeId);
            }

            if(this.messageStatus != 0) {
                output.writeInt32(3, this.messageStatus);
            }

            if(this.sendTotal != 0) {
                output.writeInt32(4, this.sendTotal);
            }

            if(this.readTotal != 0) {
                output.writeInt32(5, this.readTotal);
            }

            if(this.total != 0) {
                output.writeInt32(6, this.total);
            }

            if(this.gid != 0L) {
                output.writeInt64(7, this.gid);
            }

            super.writeTo(output);
        }
        /**
         * Values for QMessageReceipt.messageStatus, matching the 0 to 2 range mergeFrom accepts.
         */
        public interface QMessageStatus {

            int NORMAL = 0;
            int SENDED = 1;
            int READED = 2;
        }
    }

    /**
     * Carries a single int32, requestType, at field 1 with default 0. It is embedded in QMessage
     * as field 15.
     */
    public static final class QMessageRequest extends MessageNano {

        private static volatile QMessageRequest[] _emptyArray;
        public int requestType;

        /**
         * Calls clear(), which leaves requestType at 0.
         */
        public QMessageRequest() {
            clear();
        }

        public static QMessageRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessageRequest[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QMessageRequest from bytes.
         */
        public static QMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageRequest(), data);
        }

        public static QMessageRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageRequest().mergeFrom(input);
        }

        /**
         * A requestType of 0 is the value the writer omits, so a cleared request encodes to zero
         * bytes.
         */
        public QMessageRequest clear() {
            this.requestType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * One tag byte plus the varint of requestType when non-zero. For example, 5 gives 2 bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.requestType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.requestType);
            }

            return size;
        }

        /**
         * Tag 8 is field 1 as a varint. Unlike the enum-backed fields elsewhere, requestType takes
         * any int read.
         */
        @Override
        public QMessageRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.requestType = input.readInt32();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes requestType only when it is non-zero.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.requestType != 0) {
                output.writeInt32(1, this.requestType);
            }

            super.writeTo(output);
        }

    }

    /**
     * Reply to a QMessage. It echoes mId and messageId and carries a sessionType in the
     * QSessionType range.
     */
    public static final class QMessageResponse extends MessageNano {

        private static volatile QMessageResponse[] _emptyArray;
        public String mId;
        public String messageId;
        public int sessionType;

        /**
         * Calls clear() so that both strings are empty and sessionType is 0.
         */
        public QMessageResponse() {
            clear();
        }

        public static QMessageResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessageResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QMessageResponse. In an envelope it sits at field 3.
         */
        public static QMessageResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageResponse(), data);
        }

        public static QMessageResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageResponse().mergeFrom(input);
        }

        /**
         * The defaults are empty strings and session type 0, the values writeTo skips.
         */
        public QMessageResponse clear() {
            this.mId = "";
            this.messageId = "";
            this.sessionType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts the two strings and the non-zero sessionType.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }

            if(this.sessionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.sessionType);
            }

            return size;
        }

        /**
         * Reads fields 1 to 3. The varint field 3 uses tag 24.
         */
        @Override
        public QMessageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    // As in QMessage, only 0 to 3 are kept, so an unknown session type leaves the
                    // field at its previous value.
                    case 24:
                        int sessionValue = input.readInt32();
                        switch(sessionValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = sessionValue;
                            default:
                                break;
                        }
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the fields in order 1 to 3 with the same tests as computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }

            if(this.sessionType != 0) {
                output.writeInt32(3, this.sessionType);
            }

            super.writeTo(output);
        }
    }

    /**
     * Describes a QMessage body: messageType from QMessageType (0 to 14), an optional typeName and
     * privacyType from QMessagePrivacyType (0 or 1).
     */
    public static final class QMessageTypeInfo extends MessageNano {

        private static volatile QMessageTypeInfo[] _emptyArray;
        public int messageType;
        public int privacyType;
        public String typeName;

        /**
         * Calls clear() so that both ints are 0 and typeName is empty.
         */
        public QMessageTypeInfo() {
            clear();
        }

        public static QMessageTypeInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QMessageTypeInfo[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QMessageTypeInfo. Normally it arrives as QMessage field 3.
         */
        public static QMessageTypeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QMessageTypeInfo(), data);
        }

        public static QMessageTypeInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageTypeInfo().mergeFrom(input);
        }

        /**
         * All three defaults equal the values writeTo skips.
         */
        public QMessageTypeInfo clear() {
            this.messageType = 0;
            this.typeName = "";
            this.privacyType = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts messageType, typeName and privacyType only when they differ from 0 or the empty
         * string.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.messageType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.messageType);
            }

            if(!this.typeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.typeName);
            }

            if(this.privacyType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.privacyType);
            }

            return size;
        }

        /**
         * Reads fields 1 to 3. The two ints are filtered to their known ranges.
         */
        @Override
        public QMessageTypeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    // Values 0 to 14 are kept. A value such as 15 is consumed from the input but
                    // ignored, so messageType is unchanged.
                    case 8:
                        int messageTypeValue = input.readInt32();
                        switch(messageTypeValue) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                this.messageType = messageTypeValue;
                            default:
                                break;
                        }
                        break;
                    case 18:
                        this.typeName = input.readString();
                        break;
                    // Only 0 and 1 are accepted for privacyType.
                    case 24:
                        int privacyValue = input.readInt32();
                        switch(privacyValue) {
                            case 0:
                            case 1:
                                this.privacyType = privacyValue;
                            default:
                                break;
                        }
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the three fields in order, skipping zeros and the empty typeName.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.messageType != 0) {
                output.writeInt32(1, this.messageType);
            }

            if(!this.typeName.equals("")) {
                output.writeString(2, this.typeName);
            }

            if(this.privacyType != 0) {
                output.writeInt32(3, this.privacyType);
            }

            super.writeTo(output);
        }
        /**
         * Constants for QMessageTypeInfo.messageType. The fifteen case labels in mergeFrom match
         * them one for one, so adding a constant means adding a label.
         */
        public interface QMessageType {

            int UNKNOWN = 0;
            int CUSTOM = 1;
            int TXT = 2;
            int VIDEO = 3;
            int AUDIO = 4;
            int IMAGE = 5;
            int FILE = 6;
            int VCARD = 7;
            int MIX = 8;
            int WEBCAM = 9;
            int GIF = 10;
            int RECEIPT = 11;
            int ALERT = 12;
            int SIGHT = 13;
            int REDBAG = 14;
        }

        /**
         * Values for privacyType, matching the two labels accepted in mergeFrom.
         */
        public interface QMessagePrivacyType {

            int PUBLIC = 0;
            int PRIVATE = 1;
        }
    }

    /**
     * Single-field wrapper for a module kind, embedded in QCommand, QError and QNotice. Its only
     * field, mtype, defaults to 1.
     */
    public static final class QModule extends MessageNano {

        private static volatile QModule[] _emptyArray;
        public int mtype;

        /**
         * Calls clear(), which sets mtype to 1.
         */
        public QModule() {
            clear();
        }

        public static QModule[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QModule[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QModule from bytes.
         */
        public static QModule parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QModule(), data);
        }

        public static QModule parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QModule().mergeFrom(input);
        }

        /**
         * mtype defaults to 1, not 0, and that is the value the writer omits.
         */
        public QModule clear() {
            this.mtype = 1;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Returns 0 while mtype is the default 1, so an embedded default QModule costs only a tag
         * and a zero length byte, two bytes, in its parent.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.mtype != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.mtype);
            }

            return size;
        }

        /**
         * Tag 8 is field 1 as a varint. Only 1 and 2 are accepted, and other values leave mtype
         * unchanged.
         */
        @Override
        public QModule mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        int mtypeValue = input.readInt32();
                        switch(mtypeValue) {
                            case 1:
                            case 2:
                                this.mtype = mtypeValue;
                            default:
                                break;
                        }
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes mtype only when it is not the default 1.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(this.mtype != 1) {
                output.writeInt32(1, this.mtype);
            }

            super.writeTo(output);
        }
        /**
         * Values for QModule.mtype, matching the two labels accepted in mergeFrom.
         */
        public interface QModuleType {

            int MESSAGE = 1;
            int CONNECTION = 2;
        }
    }

    /**
     * Negotiation request carrying mId and a supportTLS flag.
     */
    public static final class QNegotiation extends MessageNano {

        private static volatile QNegotiation[] _emptyArray;
        public String mId;
        public boolean supportTLS;

        /**
         * Calls clear() so that mId is empty and supportTLS is false.
         */
        public QNegotiation() {
            clear();
        }

        public static QNegotiation[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QNegotiation[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QNegotiation. In an envelope it sits at field 15.
         */
        public static QNegotiation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNegotiation(), data);
        }

        public static QNegotiation parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiation().mergeFrom(input);
        }

        /**
         * Both defaults are values the writer omits.
         */
        public QNegotiation clear() {
            this.mId = "";
            this.supportTLS = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * supportTLS adds two bytes, one tag and one value, only when it is true.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(this.supportTLS) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.supportTLS);
            }

            return size;
        }

        /**
         * Tag 16 is field 2 as a varint (2*8+0), decoded as a bool.
         */
        @Override
        public QNegotiation mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 16:
                        this.supportTLS = input.readBool();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes mId when non-empty and supportTLS only when it is true.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(this.supportTLS) {
                output.writeBool(2, this.supportTLS);
            }

            super.writeTo(output);
        }
    }

    /**
     * Reply to a negotiation, carrying mId and a needTLS flag. false is not written.
     */
    public static final class QNegotiationResponse extends MessageNano {

        private static volatile QNegotiationResponse[] _emptyArray;
        public String mId;
        public boolean needTLS;

        /**
         * Calls clear() so that needTLS starts false.
         */
        public QNegotiationResponse() {
            clear();
        }

        public static QNegotiationResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QNegotiationResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QNegotiationResponse. In an envelope it sits at field 16.
         */
        public static QNegotiationResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNegotiationResponse(), data);
        }

        public static QNegotiationResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiationResponse().mergeFrom(input);
        }

        /**
         * Both defaults are the values writeTo skips.
         */
        public QNegotiationResponse clear() {
            this.mId = "";
            this.needTLS = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts mId when non-empty and two bytes for needTLS when it is true.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(this.needTLS) {
                size += CodedOutputByteBufferNano.computeBoolSize(2, this.needTLS);
            }

            return size;
        }

        /**
         * Reads tags 10 and 16. A needTLS absent from the input stays at its current value.
         */
        @Override
        public QNegotiationResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 16:
                        this.needTLS = input.readBool();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes mId and then needTLS, each only when set.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(this.needTLS) {
                output.writeBool(2, this.needTLS);
            }

            super.writeTo(output);
        }
    }

    /**
     * Notice message with the same field layout as QCommand, except that field 2 is noticeId and
     * type is limited to QNoticeType (1 to 5).
     */
    public static final class QNotice extends MessageNano {

        private static volatile QNotice[] _emptyArray;
        public String business;
        public int category;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        public QModule modu;
        public String noticeId;
        public QUID to;
        /**
         * Defaults to 1 and is written only when it differs from 1.
         */
        public int type;

        /**
         * Starts from defaults, including type 1 and null modu, from and to.
         */
        public QNotice() {
            clear();
        }

        public static QNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QNotice[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QNotice. In an envelope it sits at field 13.
         */
        public static QNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNotice(), data);
        }

        public static QNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNotice().mergeFrom(input);
        }

        /**
         * These defaults mirror QCommand.clear, with type again starting at 1.
         */
        public QNotice clear() {
            this.mId = "";
            this.noticeId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0L;
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0L;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts fields 1 to 12. The nested modu, from and to are counted when non-null, and type
         * when it is not 1.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.noticeId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
            }

            if(!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }

            if(this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }

            if(this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }

            if(this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }

            if(this.gid != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }

            if(this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }

            if(!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }

            if(!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }

            if(this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }

            if(this.category != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, this.category);
            }

            return size;
        }

        /**
         * Reads fields 1 to 12. Nested messages are reused when present, and field 8 is filtered
         * to 1 to 5.
         */
        @Override
        public QNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    case 34:
                        if(this.modu == null) {
                            this.modu = new QModule();
                        }

                        input.readMessage(this.modu);
                        break;
                    case 42:
                        if(this.from == null) {
                            this.from = new QUID();
                        }

                        input.readMessage(this.from);
                        break;
                    case 50:
                        if(this.to == null) {
                            this.to = new QUID();
                        }

                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Field 8 as a varint. It accepts one value fewer than QCommand's type, so a 6
                    // is dropped here.
                    case 64:
                        int typeValue = input.readInt32();
                        switch(typeValue) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = typeValue;
                            default:
                                break;
                        }
                        break;
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    case 96:
                        this.category = input.readInt32();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Emits fields 1 to 12 in ascending order with the same tests as computeSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }

            if(!this.business.equals("")) {
                output.writeString(3, this.business);
            }

            if(this.modu != null) {
                output.writeMessage(4, this.modu);
            }

            if(this.from != null) {
                output.writeMessage(5, this.from);
            }

            if(this.to != null) {
                output.writeMessage(6, this.to);
            }

            if(this.gid != 0L) {
                output.writeInt64(7, this.gid);
            }

            if(this.type != 1) {
                output.writeInt32(8, this.type);
            }

            if(!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }

            if(!this.content.equals("")) {
                output.writeString(10, this.content);
            }

            if(this.createTime != 0L) {
                output.writeInt64(11, this.createTime);
            }

            if(this.category != 0) {
                output.writeInt32(12, this.category);
            }

            super.writeTo(output);
        }
        /**
         * Values for QNotice.type, matching the 1 to 5 range accepted in mergeFrom.
         */
        public interface QNoticeType {

            int CUSTOM = 1;
            int ONLINE = 2;
            int OFFLINE = 3;
            int TYPING = 4;
            int SPEAKING = 5;
        }
    }

    /**
     * Reply to a QNotice: mId at field 1 and noticeId at field 2.
     */
    public static final class QNoticeResponse extends MessageNano {

        private static volatile QNoticeResponse[] _emptyArray;
        public String mId;
        public String noticeId;

        /**
         * Calls clear() so that both strings start empty.
         */
        public QNoticeResponse() {
            clear();
        }

        public static QNoticeResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QNoticeResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QNoticeResponse. In an envelope it sits at field 14.
         */
        public static QNoticeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QNoticeResponse(), data);
        }

        public static QNoticeResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNoticeResponse().mergeFrom(input);
        }

        /**
         * Both strings default to empty, the value the writer omits.
         */
        public QNoticeResponse clear() {
            this.mId = "";
            this.noticeId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts the two strings when non-empty.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.noticeId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
            }

            return size;
        }

        /**
         * Reads tags 10 and 18 and skips anything else.
         */
        @Override
        public QNoticeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes mId then noticeId, omitting empty ones.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }

            super.writeTo(output);
        }
    }

    /**
     * Carries only mId at field 1.
     */
    public static final class QPing extends MessageNano {

        private static volatile QPing[] _emptyArray;
        public String mId;

        /**
         * Calls clear() so that mId is empty rather than null.
         */
        public QPing() {
            clear();
        }

        public static QPing[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QPing[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QPing. In an envelope it sits at field 6.
         */
        public static QPing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPing(), data);
        }

        public static QPing parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPing().mergeFrom(input);
        }

        public QPing clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Zero when mId is empty. Otherwise one tag byte, the length varint and the string bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            return size;
        }

        /**
         * Only tag 10 is recognised. Everything else is skipped.
         */
        @Override
        public QPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            super.writeTo(output);
        }
    }

    /**
     * Carries only mId at field 1, with the same encoding as QPing.
     */
    public static final class QPong extends MessageNano {

        private static volatile QPong[] _emptyArray;
        public String mId;

        /**
         * Calls clear() so that mId is empty rather than null.
         */
        public QPong() {
            clear();
        }

        public static QPong[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QPong[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QPong. In an envelope it sits at field 7.
         */
        public static QPong parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QPong(), data);
        }

        public static QPong parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPong().mergeFrom(input);
        }

        public QPong clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Zero when mId is empty. Otherwise tag, length and string bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            return size;
        }

        /**
         * Only tag 10 is recognised. Everything else is skipped.
         */
        @Override
        public QPong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            super.writeTo(output);
        }
    }
    
    /**
     * Signal message with a repeated string field, devices (field 10), and a nested QUID, uid
     * (field 11). type is limited to QSignalType (1 to 3) and defaults to 1.
     */
    public static final class QSignal extends MessageNano {

        private static volatile QSignal[] _emptyArray;
        public String business;
        public String content;
        public long createTime;
        /**
         * Not null after clear(), which installs the shared empty array from WireFormatNano.
         * mergeFrom replaces it with a new, longer array rather than writing into it.
         */
        public String[] devices;
        public String domain;
        public String mId;
        public String messageId;
        public long storeId;
        public long ttl;
        public int type;
        public QUID uid;

        /**
         * Starts from defaults: type 1, an empty devices array and a null uid.
         */
        public QSignal() {
            clear();
        }

        public static QSignal[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QSignal[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QSignal. In an envelope it sits at field 17.
         */
        public static QSignal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QSignal(), data);
        }

        public static QSignal parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QSignal().mergeFrom(input);
        }

        /**
         * Resets all eleven fields. devices goes back to an empty array, not null, so callers can
         * read its length directly.
         */
        public QSignal clear() {
            this.mId = "";
            this.messageId = "";
            this.domain = "";
            this.business = "";
            this.type = 1;
            this.content = "";
            this.storeId = 0L;
            this.createTime = 0L;
            this.ttl = 0L;
            this.devices = WireFormatNano.EMPTY_STRING_ARRAY;
            this.uid = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts the nine scalar fields, then the repeated devices, then uid, in field order.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }

            if(!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.domain);
            }

            if(!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.business);
            }

            if(this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }

            if(!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.content);
            }

            if(this.storeId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.storeId);
            }

            if(this.createTime != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createTime);
            }

            if(this.ttl != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.ttl);
            }

            // Repeated strings are not packed: each non-null element gets its own tag and length
            // prefix. For devices {"ab", null, "c"}, dataSize is (1+2)+(1+1) = 5 and count is 2,
            // adding 7 bytes; the null is skipped, as in writeTo.
            if(this.devices != null && this.devices.length > 0) {
                int dataSize = 0;
                int count = 0;

                for(int i = 0; i < this.devices.length; ++i) {
                    String device = this.devices[i];
                    if(device != null) {
                        ++count;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(device);
                    }
                }

                size += dataSize;
                // one tag byte per non-null element
                size += count * 1;
            }

            if(this.uid != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, this.uid);
            }

            return size;
        }

        /**
         * Reads fields 1 to 11. Elements of the repeated field 10 are appended to any already
         * held.
         */
        @Override
        public QSignal mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 26:
                        this.domain = input.readString();
                        break;
                    case 34:
                        this.business = input.readString();
                        break;
                    // Field 5 as a varint (5*8+0). Values 1 to 3 are kept.
                    case 40:
                        int typeValue = input.readInt32();
                        switch(typeValue) {
                            case 1:
                            case 2:
                            case 3:
                                this.type = typeValue;
                            default:
                                break;
                        }
                        break;
                    case 50:
                        this.content = input.readString();
                        break;
                    case 56:
                        this.storeId = input.readInt64();
                        break;
                    case 64:
                        this.createTime = input.readInt64();
                        break;
                    case 72:
                        this.ttl = input.readInt64();
                        break;
                    // Reads a run of consecutive field-10 elements at once.
                    // getRepeatedFieldArrayLength counts how many tag-82 entries follow back to
                    // back, starting with the one just read, and rewinds the input to the first
                    // element.
                    case 82:
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        // Appends to any devices already present, so elements from separate runs
                        // in the input accumulate in arrival order.
                        int index = this.devices == null ? 0 : this.devices.length;
                        String[] newDevices = new String[index + arrayLength];
                        if(index != 0) {
                            System.arraycopy(this.devices, 0, newDevices, 0, index);
                        }

                        // Each pass reads one string and then consumes the next tag, known to be
                        // 82 from the count. The last element is read after the loop without
                        // consuming a tag, which leaves the following tag for the outer readTag.
                        // For example, 2 existing devices and a run of 3 give an array of 5:
                        // indices 2 and 3 are read in the loop and index 4 after it.
                        while(index < newDevices.length - 1) {
                            newDevices[index] = input.readString();
                            input.readTag();
                            ++index;
                        }

                        newDevices[index] = input.readString();
                        // The old array is swapped for the new one only after all elements are
                        // read.
                        this.devices = newDevices;
                        break;
                    // Tag 90 is field 11. An existing QUID is reused so that its parts merge.
                    case 90:
                        if(this.uid == null) {
                            this.uid = new QUID();
                        }

                        input.readMessage(this.uid);
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes fields 1 to 11 in ascending order. devices goes out as one field-10 entry per
         * non-null element.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }

            if(!this.domain.equals("")) {
                output.writeString(3, this.domain);
            }

            if(!this.business.equals("")) {
                output.writeString(4, this.business);
            }

            if(this.type != 1) {
                output.writeInt32(5, this.type);
            }

            if(!this.content.equals("")) {
                output.writeString(6, this.content);
            }

            if(this.storeId != 0L) {
                output.writeInt64(7, this.storeId);
            }

            if(this.createTime != 0L) {
                output.writeInt64(8, this.createTime);
            }

            if(this.ttl != 0L) {
                output.writeInt64(9, this.ttl);
            }

            // Each non-null element is written in array order with its own field-10 tag. Null
            // elements are skipped, matching the count in computeSerializedSize.
            if(this.devices != null && this.devices.length > 0) {
                for(int i = 0; i < this.devices.length; ++i) {
                    String device = this.devices[i];
                    if(device != null) {
                        output.writeString(10, device);
                    }
                }
            }

            if(this.uid != null) {
                output.writeMessage(11, this.uid);
            }

            super.writeTo(output);
        }

        /**
         * Values for QSignal.type, matching the 1 to 3 range accepted in mergeFrom.
         */
        public interface QSignalType {
            int DEFAULT = 1;
            int MESSAGE = 2;
            int COMMAND = 3;
        }
    }

    /**
     * Acknowledges a QSignal with mId, messageId and a signed 64-bit ackId.
     */
    public static final class QSignalResponse extends MessageNano {

        private static volatile QSignalResponse[] _emptyArray;
        public long ackId;
        public String mId;
        public String messageId;

        /**
         * Calls clear() so that both strings are empty and ackId is 0.
         */
        public QSignalResponse() {
            clear();
        }

        public static QSignalResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QSignalResponse[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QSignalResponse. In an envelope it sits at field 18.
         */
        public static QSignalResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QSignalResponse(), data);
        }

        public static QSignalResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QSignalResponse().mergeFrom(input);
        }

        /**
         * All defaults are the values the writer omits.
         */
        public QSignalResponse clear() {
            this.mId = "";
            this.messageId = "";
            this.ackId = 0L;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts the two strings and ackId when non-zero. A negative ackId takes ten varint bytes.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }

            if(this.ackId != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(3, this.ackId);
            }

            return size;
        }

        /**
         * Reads tags 10, 18 and 24. Tag 24 is field 3 as a varint.
         */
        @Override
        public QSignalResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 24:
                        this.ackId = input.readInt64();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the three fields in order, skipping empty and zero ones.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }

            if(!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }

            if(this.ackId != 0L) {
                output.writeInt64(3, this.ackId);
            }

            super.writeTo(output);
        }
    }

    /**
     * Address made of user, domain and resource strings. It is used as from and to in QCommand,
     * QMessage and QNotice, and as uid in QSignal.
     */
    public static final class QUID extends MessageNano {

        private static volatile QUID[] _emptyArray;
        public String domain;
        public String resource;
        public String user;

        /**
         * Calls clear() so that all three parts are empty strings.
         */
        public QUID() {
            clear();
        }

        public static QUID[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QUID[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a standalone QUID from bytes.
         */
        public static QUID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QUID(), data);
        }

        public static QUID parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QUID().mergeFrom(input);
        }

        /**
         * All three parts default to empty, which the writer treats as absent.
         */
        public QUID clear() {
            this.user = "";
            this.domain = "";
            this.resource = "";
            this.cachedSize = -1;
            return this;
        }

        /**
         * Counts user, domain and resource when non-empty. A QUID with all three empty has size 0
         * but still costs its parent a tag and a zero length byte.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.user.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.user);
            }

            if(!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.domain);
            }

            if(!this.resource.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.resource);
            }

            return size;
        }

        /**
         * Reads tags 10, 18 and 26 for user, domain and resource, and skips anything else.
         */
        @Override
        public QUID mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.user = input.readString();
                        break;
                    case 18:
                        this.domain = input.readString();
                        break;
                    case 26:
                        this.resource = input.readString();
                        break;
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes user, domain and resource in field order, omitting empty parts.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.user.equals("")) {
                output.writeString(1, this.user);
            }

            if(!this.domain.equals("")) {
                output.writeString(2, this.domain);
            }

            if(!this.resource.equals("")) {
                output.writeString(3, this.resource);
            }

            super.writeTo(output);
        }
    }

    /**
     * Envelope for every packet. Field 1 is a version string, and fields 2 to 18 form a one-of: at
     * most one payload is stored in element_, with its field number in elementCase_.
     */
    public static final class QYOneMessage extends MessageNano {

        /**
         * The constants give the one-of members' field numbers, listed in no particular order.
         * Each equals the elementCase_ value used by the matching getter, has-method and setter;
         * for example, NEG 15 pairs with getNeg and setNeg.
         */
        public static final int NEG_FIELD_NUMBER = 15;
        public static final int PING_FIELD_NUMBER = 6;
        public static final int SIGNALRESPONSE_FIELD_NUMBER = 18;
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int NOTICE_FIELD_NUMBER = 13;
        public static final int CMD_FIELD_NUMBER = 8;
        public static final int LOGOUT_FIELD_NUMBER = 11;
        public static final int LOGOUTRSP_FIELD_NUMBER = 12;
        public static final int AUTH_FIELD_NUMBER = 4;
        public static final int NOTICERSP_FIELD_NUMBER = 14;
        public static final int MSGRSP_FIELD_NUMBER = 3;
        public static final int CMDRSP_FIELD_NUMBER = 9;
        public static final int ERROR_FIELD_NUMBER = 10;
        public static final int PONG_FIELD_NUMBER = 7;
        public static final int NEGRSP_FIELD_NUMBER = 16;
        public static final int SIGNAL_FIELD_NUMBER = 17;
        public static final int AUTHRSP_FIELD_NUMBER = 5;
        /**
         * Zero-length array shared by callers of emptyArray(), created lazily under the common
         * lock.
         */
        private static volatile QYOneMessage[] _emptyArray;
        /**
         * 0 means no payload. Otherwise it holds 2 to 18, the field number of the object in
         * element_. The two fields must change together, as each setter and each mergeFrom branch
         * does.
         */
        private int elementCase_ = 0;
        /**
         * Typed only as Object. Getters, sizing and writing cast it according to elementCase_, so
         * the pair must stay consistent.
         */
        private Object element_;
        /**
         * Separate from the one-of, so setting or clearing a payload leaves it untouched.
         */
        public String version;

        /**
         * Runs clear(), so a new envelope has an empty version and no payload.
         */
        public QYOneMessage() {
            this.clear();
        }

        public static QYOneMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(_emptyArray == null) {
                        _emptyArray = new QYOneMessage[0];
                    }
                }
            }

            return _emptyArray;
        }

        /**
         * Decodes a complete envelope from bytes. This is the usual entry point for an incoming
         * packet, after which getElementCase tells which payload arrived.
         */
        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new QYOneMessage(), data);
        }

        public static QYOneMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QYOneMessage().mergeFrom(input);
        }

        /**
         * Resets version and drops any payload via clearElement, then invalidates the cached size.
         */
        public QYOneMessage clear() {
            this.version = "";
            this.clearElement();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Removes the payload only, leaving version intact, and returns this for chaining.
         */
        public QYOneMessage clearElement() {
            this.elementCase_ = 0;
            this.element_ = null;
            return this;
        }

        /**
         * Adds the version string and at most one payload; since elementCase_ holds a single
         * value, only one of the seventeen tests can match. Payloads at fields 16 to 18 pay a
         * two-byte tag, so a 10-byte QSignalResponse costs 2+1+10 = 13.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(!this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.version);
            }

            if(this.elementCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 16) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 17) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 18) {
                size += CodedOutputByteBufferNano.computeMessageSize(18, (MessageNano)this.element_);
            }

            return size;
        }

        /**
         * Returns the payload only while the case is 4 (QAuth). Otherwise it returns null, even if
         * another payload is present.
         */
        public QAuth getAuth() {
            return this.elementCase_ == 4?(QAuth)this.element_:null;
        }

        /**
         * Case 5 guards the cast to QAuthResponse. Any other case yields null.
         */
        public QAuthResponse getAuthrsp() {
            return this.elementCase_ == 5?(QAuthResponse)this.element_:null;
        }

        /**
         * Case 8 guards the cast to QCommand. Any other case yields null.
         */
        public QCommand getCmd() {
            return this.elementCase_ == 8?(QCommand)this.element_:null;
        }

        /**
         * Case 9 guards the cast to QCommandResponse.
         */
        public QCommandResponse getCmdrsp() {
            return this.elementCase_ == 9?(QCommandResponse)this.element_:null;
        }

        /**
         * Returns 0 when no payload is set, otherwise the field number 2 to 18. Callers can switch
         * on it using the FIELD_NUMBER constants.
         */
        public int getElementCase() {
            return this.elementCase_;
        }

        /**
         * Case 10 guards the cast to QError.
         */
        public QError getError() {
            return this.elementCase_ == 10?(QError)this.element_:null;
        }

        /**
         * Case 11 guards the cast to QLogout.
         */
        public QLogout getLogout() {
            return this.elementCase_ == 11?(QLogout)this.element_:null;
        }

        /**
         * Case 12 guards the cast to QLogoutResponse.
         */
        public QLogoutResponse getLogoutrsp() {
            return this.elementCase_ == 12?(QLogoutResponse)this.element_:null;
        }

        /**
         * Case 2 guards the cast to QMessage.
         */
        public QMessage getMsg() {
            return this.elementCase_ == 2?(QMessage)this.element_:null;
        }

        /**
         * Case 3 guards the cast to QMessageResponse.
         */
        public QMessageResponse getMsgrsp() {
            return this.elementCase_ == 3?(QMessageResponse)this.element_:null;
        }

        /**
         * Case 15 guards the cast to QNegotiation.
         */
        public QNegotiation getNeg() {
            return this.elementCase_ == 15?(QNegotiation)this.element_:null;
        }

        /**
         * Case 16 guards the cast to QNegotiationResponse.
         */
        public QNegotiationResponse getNegrsp() {
            return this.elementCase_ == 16?(QNegotiationResponse)this.element_:null;
        }

        /**
         * Case 13 guards the cast to QNotice.
         */
        public QNotice getNotice() {
            return this.elementCase_ == 13?(QNotice)this.element_:null;
        }

        /**
         * Case 14 guards the cast to QNoticeResponse.
         */
        public QNoticeResponse getNoticersp() {
            return this.elementCase_ == 14?(QNoticeResponse)this.element_:null;
        }

        /**
         * Case 6 guards the cast to QPing.
         */
        public QPing getPing() {
            return this.elementCase_ == 6?(QPing)this.element_:null;
        }

        /**
         * Case 7 guards the cast to QPong.
         */
        public QPong getPong() {
            return this.elementCase_ == 7?(QPong)this.element_:null;
        }

        /**
         * Case 17 guards the cast to QSignal.
         */
        public QSignal getSignal() {
            return this.elementCase_ == 17?(QSignal)this.element_:null;
        }

        /**
         * Case 18 guards the cast to QSignalResponse.
         */
        public QSignalResponse getSignalResponse() {
            return this.elementCase_ == 18?(QSignalResponse)this.element_:null;
        }

        /**
         * Tests the case alone. Since setters reject null, a true result implies a non-null QAuth.
         */
        public boolean hasAuth() {
            return this.elementCase_ == 4;
        }

        /**
         * True only while the payload is a QAuthResponse (case 5).
         */
        public boolean hasAuthrsp() {
            return this.elementCase_ == 5;
        }

        /**
         * True only while the payload is a QCommand (case 8).
         */
        public boolean hasCmd() {
            return this.elementCase_ == 8;
        }

        /**
         * True only while the payload is a QCommandResponse (case 9).
         */
        public boolean hasCmdrsp() {
            return this.elementCase_ == 9;
        }

        /**
         * True only while the payload is a QError (case 10).
         */
        public boolean hasError() {
            return this.elementCase_ == 10;
        }

        /**
         * True only while the payload is a QLogout (case 11).
         */
        public boolean hasLogout() {
            return this.elementCase_ == 11;
        }

        /**
         * True only while the payload is a QLogoutResponse (case 12).
         */
        public boolean hasLogoutrsp() {
            return this.elementCase_ == 12;
        }

        /**
         * True only while the payload is a QMessage (case 2).
         */
        public boolean hasMsg() {
            return this.elementCase_ == 2;
        }

        /**
         * True only while the payload is a QMessageResponse (case 3).
         */
        public boolean hasMsgrsp() {
            return this.elementCase_ == 3;
        }

        /**
         * True only while the payload is a QNegotiation (case 15).
         */
        public boolean hasNeg() {
            return this.elementCase_ == 15;
        }

        /**
         * True only while the payload is a QNegotiationResponse (case 16).
         */
        public boolean hasNegrsp() {
            return this.elementCase_ == 16;
        }

        /**
         * True only while the payload is a QNotice (case 13).
         */
        public boolean hasNotice() {
            return this.elementCase_ == 13;
        }

        /**
         * True only while the payload is a QNoticeResponse (case 14).
         */
        public boolean hasNoticersp() {
            return this.elementCase_ == 14;
        }

        /**
         * True only while the payload is a QPing (case 6).
         */
        public boolean hasPing() {
            return this.elementCase_ == 6;
        }

        /**
         * True only while the payload is a QPong (case 7).
         */
        public boolean hasPong() {
            return this.elementCase_ == 7;
        }

        /**
         * True only while the payload is a QSignal (case 17).
         */
        public boolean hasSignal() {
            return this.elementCase_ == 17;
        }

        /**
         * True only while the payload is a QSignalResponse (case 18).
         */
        public boolean hasSignalResponse() {
            return this.elementCase_ == 18;
        }

        /**
         * Rejects null with NullPointerException, then replaces any payload of another kind, since
         * the one-of holds a single element. The object is stored by reference, so later changes
         * to it show up when this envelope is written.
         */
        public QYOneMessage setAuth(QAuth value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 4;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QAuthResponse as case 5, displacing any other payload. Null is rejected before
         * any state changes.
         */
        public QYOneMessage setAuthrsp(QAuthResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 5;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QCommand as case 8, displacing any other payload.
         */
        public QYOneMessage setCmd(QCommand value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 8;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QCommandResponse as case 9, displacing any other payload.
         */
        public QYOneMessage setCmdrsp(QCommandResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 9;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QError as case 10, displacing any other payload.
         */
        public QYOneMessage setError(QError value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 10;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QLogout as case 11, displacing any other payload.
         */
        public QYOneMessage setLogout(QLogout value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 11;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QLogoutResponse as case 12, displacing any other payload.
         */
        public QYOneMessage setLogoutrsp(QLogoutResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 12;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QMessage as case 2, displacing any other payload. The instance is kept, not
         * copied.
         */
        public QYOneMessage setMsg(QMessage value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 2;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QMessageResponse as case 3, displacing any other payload.
         */
        public QYOneMessage setMsgrsp(QMessageResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 3;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QNegotiation as case 15, displacing any other payload.
         */
        public QYOneMessage setNeg(QNegotiation value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 15;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QNegotiationResponse as case 16, displacing any other payload.
         */
        public QYOneMessage setNegrsp(QNegotiationResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 16;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QNotice as case 13, displacing any other payload.
         */
        public QYOneMessage setNotice(QNotice value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 13;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QNoticeResponse as case 14, displacing any other payload.
         */
        public QYOneMessage setNoticersp(QNoticeResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 14;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QPing as case 6, displacing any other payload.
         */
        public QYOneMessage setPing(QPing value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 6;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QPong as case 7, displacing any other payload.
         */
        public QYOneMessage setPong(QPong value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 7;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QSignal as case 17, displacing any other payload.
         */
        public QYOneMessage setSignal(QSignal value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 17;
            this.element_ = value;
            return this;
        }

        /**
         * Stores a QSignalResponse as case 18, displacing any other payload.
         */
        public QYOneMessage setSignalResponse(QSignalResponse value) {
            if(value == null) {
                throw new NullPointerException();
            }
            this.elementCase_ = 18;
            this.element_ = value;
            return this;
        }

        /**
         * A payload tag reuses element_ only if it already holds the same kind, so two occurrences
         * of field 2 merge into one QMessage. A different kind replaces the old object with a new
         * one. Tags for fields 16 to 18 are 130, 138 and 146 (16*8+2 and so on).
         */
        @Override
        public QYOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        this.version = input.readString();
                        break;
                    // elementCase_ is set only after readMessage returns. If readMessage throws,
                    // the exception propagates before the case is changed.
                    case 18:
                        if(this.elementCase_ != 2) {
                            this.element_ = new QMessage();
                        }

                        // readMessage limits parsing to the payload's length prefix, so the nested
                        // mergeFrom sees tag 0 at the payload's end and returns here.
                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 2;
                        break;
                    case 26:
                        if(this.elementCase_ != 3) {
                            this.element_ = new QMessageResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 3;
                        break;
                    case 34:
                        if(this.elementCase_ != 4) {
                            this.element_ = new QAuth();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 4;
                        break;
                    case 42:
                        if(this.elementCase_ != 5) {
                            this.element_ = new QAuthResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 5;
                        break;
                    case 50:
                        if(this.elementCase_ != 6) {
                            this.element_ = new QPing();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 6;
                        break;
                    case 58:
                        if(this.elementCase_ != 7) {
                            this.element_ = new QPong();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 7;
                        break;
                    case 66:
                        if(this.elementCase_ != 8) {
                            this.element_ = new QCommand();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 8;
                        break;
                    case 74:
                        if(this.elementCase_ != 9) {
                            this.element_ = new QCommandResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 9;
                        break;
                    case 82:
                        if(this.elementCase_ != 10) {
                            this.element_ = new QError();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 10;
                        break;
                    case 90:
                        if(this.elementCase_ != 11) {
                            this.element_ = new QLogout();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 11;
                        break;
                    case 98:
                        if(this.elementCase_ != 12) {
                            this.element_ = new QLogoutResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 12;
                        break;
                    case 106:
                        if(this.elementCase_ != 13) {
                            this.element_ = new QNotice();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 13;
                        break;
                    case 114:
                        if(this.elementCase_ != 14) {
                            this.element_ = new QNoticeResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 14;
                        break;
                    case 122:
                        if(this.elementCase_ != 15) {
                            this.element_ = new QNegotiation();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 15;
                        break;
                    // Field 16 has a two-byte tag on the wire, but readTag returns it as the
                    // single int 130.
                    case 130:
                        if(this.elementCase_ != 16) {
                            this.element_ = new QNegotiationResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 16;
                        break;
                    case 138:
                        if(this.elementCase_ != 17) {
                            this.element_ = new QSignal();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 17;
                        break;
                    case 146:
                        if(this.elementCase_ != 18) {
                            this.element_ = new QSignalResponse();
                        }

                        input.readMessage((MessageNano)this.element_);
                        this.elementCase_ = 18;
                        break;
                    // Unknown fields, including payload kinds this class does not know, are
                    // skipped and leave the current payload untouched.
                    default:
                        if(!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes version first, then the single payload under its own field number, so the output
         * is in field-number order. A reader of the stream sets elementCase_ from the payload's
         * tag.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if(!this.version.equals("")) {
                output.writeString(1, this.version);
            }

            if(this.elementCase_ == 2) {
                output.writeMessage(2, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 3) {
                output.writeMessage(3, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 4) {
                output.writeMessage(4, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 5) {
                output.writeMessage(5, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 6) {
                output.writeMessage(6, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 7) {
                output.writeMessage(7, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 8) {
                output.writeMessage(8, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 9) {
                output.writeMessage(9, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 10) {
                output.writeMessage(10, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 11) {
                output.writeMessage(11, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 12) {
                output.writeMessage(12, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 13) {
                output.writeMessage(13, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 14) {
                output.writeMessage(14, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 15) {
                output.writeMessage(15, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 16) {
                output.writeMessage(16, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 17) {
                output.writeMessage(17, (MessageNano)this.element_);
            }

            if(this.elementCase_ == 18) {
                output.writeMessage(18, (MessageNano)this.element_);
            }

            // Called last, so anything the base class writes follows the version and payload.
            super.writeTo(output);
        }
    }
}
