package org.velreren.video.module.api.message;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * The "message_dispatch" module: hands a bus event to the subscribers of its process.
 */
public interface IMessageDispatchApi {
    void sendMessage(BaseEventBusMessageEvent event);
}
