package org.velreren.android.corejar.debug;

/**
 * The settings a log printer logs under (NormalLogger shares one among its instances).
 */
public class DebugSettings {
}
