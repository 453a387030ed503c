/*
 * Declares no methods; it only marks implementers with a common type.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface StatusMarker {

}
