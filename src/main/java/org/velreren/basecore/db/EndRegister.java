package org.velreren.basecore.db;

import android.content.Context;

/**
 * The last step of the app's database setup: made after the app's parts (passport's database
 * among them) have registered their tables with the shared content provider. It marks that the
 * registration has ended, so that a table that is still not registered is known to be missing
 * rather than late.
 */
public class EndRegister {
    private static volatile boolean ended;

    public EndRegister(Context context) {
        ended = true;
    }
}
