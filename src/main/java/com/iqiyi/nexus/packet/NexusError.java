package com.iqiyi.nexus.packet;

/** An error a message came back with: its code and kind. */
public class NexusError {

    public enum Type {
        /** The sender is not (or no longer) a member of the group chat it wrote to. */
        NOTINMUC,
        AUTH,
        CANCEL,
        MODIFY,
        WAIT
    }

    /** Why a connection to the server failed. */
    public enum Condition {
        hostNotFound,
        connectFailed,
        ioError
    }

    private final int code;
    private final Type type;
    private final String message;
    private Condition condition;

    /** A connection error: its condition, no code or type. */
    public NexusError(Condition condition) {
        this(condition, null);
    }

    public NexusError(Condition condition, String message) {
        this(0, null, message);
        this.condition = condition;
    }

    public NexusError(int code, Type type, String message) {
        this.code = code;
        this.type = type;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /** The connection error's condition; null for an error a message came back with. */
    public Condition getCondition() {
        return condition;
    }
}
