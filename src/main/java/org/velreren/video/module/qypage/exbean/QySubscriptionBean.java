package org.velreren.video.module.qypage.exbean;

/**
 * A subscription that the page module adds or cancels.
 */
public class QySubscriptionBean {
}
