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

    private final int code;
    private final Type type;
    private final String message;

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
}
