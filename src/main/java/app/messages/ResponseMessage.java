package app.messages;

/**
 * A response message of the long connection: the request it answers (name), how its body comes
 * (status 1: plain text in note, else payload compressed in that way), the body, the response
 * code (kind) and the header text (tag).
 */
public class ResponseMessage {
    public String name;
    public int status;
    public byte[] payload;
    public String note;
    public int kind;
    public String tag;
}
