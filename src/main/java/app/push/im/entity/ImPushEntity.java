package app.push.im.entity;

import com.iqiyi.commom.factory.PushMessageFactory;

/**
 * Reads a message of the app's own IM push channel (TIGASE_PUSH): its payload is the message JSON
 * itself, read as every channel's message is.
 */
public class ImPushEntity extends PushMessageFactory {
}
