/*
 * Receives batches of incoming messages and single sent messages, typed by BusinessMessage
 * subtype.
 */
package im.listener;

import com.iqiyi.x_imsdk.core.entity.BusinessMessage;

import java.util.List;

/**
 * 消息监听器。
 */
public interface MessageListener<T extends BusinessMessage> {

    void onMessageReceive(List<T> messages);

    void onMessageSent(T message);
}
