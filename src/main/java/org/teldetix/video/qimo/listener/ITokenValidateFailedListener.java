/*
 * Declares a callback that receives a reason and a code when token validation fails.
 */
package org.teldetix.video.qimo.listener;

import android.support.annotation.Keep;

@Keep
public interface ITokenValidateFailedListener {
    void onValidateFailed(int reason, int code);
}
