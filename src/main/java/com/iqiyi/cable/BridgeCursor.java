/*
 * Carries a binder through a ContentProvider query: the cursor has one column and no rows, and the
 * binder rides in its extras Bundle under KEY_BRIDGE.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.BundleCompat;

public class BridgeCursor extends MatrixCursor {

    private static final String[] COLUMNS = new String[]{"bridge"};

    private Bundle extras = new Bundle();

    private BridgeCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        BundleCompat.putBinder(extras, "KEY_BRIDGE", binder);
    }

    static MatrixCursor create(IBinder binder) {
        return new BridgeCursor(COLUMNS, binder);
    }

    /**
     * Returns the bundle holding the binder; getBinder reads it back from here.
     */
    @Override
    public Bundle getExtras() {
        return this.extras;
    }

    /**
     * A null cursor yields null.
     */
    static IBinder getBinder(Cursor cursor) {
        if (cursor != null) {
            return BundleCompat.getBinder(cursor.getExtras(), "KEY_BRIDGE");
        }
        return null;
    }
}
