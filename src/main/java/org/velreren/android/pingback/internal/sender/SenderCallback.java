package org.velreren.android.pingback.internal.sender;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Told by a sender which pingbacks of a batch went out and which failed (with the error), so the
 * scheduler can delete the sent ones and keep or retry the others.
 */
public interface SenderCallback {
    void onSuccess(List<Pingback> succeeded);

    void onFailure(List<Pingback> errors, Exception e);
}
