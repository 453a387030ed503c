package org.velreren.video.module.qypage.exbean;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Posted when the order of the service cards changes.
 */
public class ServiceCardOrderChangeMessageEvent extends BaseEventBusMessageEvent<ServiceCardOrderChangeMessageEvent> {
}
