package org.velreren.net.httpengine;

import org.velreren.net.httpengine.impl.RequestModifierEntity;

/**
 * Changes a request just before the OkHttp stack sends it: reads the request from the entity,
 * records added headers, query and body parameters on it, and returns the URL to send to.
 */
public interface IRequestModifier {
    String modifyRequest(RequestModifierEntity entity);
}
