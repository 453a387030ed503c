/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.model;

/** Global playback settings handed to the SDK. */
public class CupidPlayRoutines {
}
