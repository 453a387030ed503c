package org.velreren.android.corejar.deliver;

/**
 * What the delivery library asks of the app: its gray (staged release) version, sent with each
 * pingback when set.
 */
public interface IDeliverContext {
    String getHuiduVersion();
}
