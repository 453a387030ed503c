/*
 * Empty marker interface that declares no methods for its implementers.
 */
package com.velreren.animation.aux.marker;

public interface AuxMarker {
}
