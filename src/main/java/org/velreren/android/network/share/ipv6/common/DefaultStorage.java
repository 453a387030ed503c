/*
 * Stores strings in the private shared-preferences file named default, reading synchronously and
 * writing on a new background thread for each save.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultStorage implements IStorage {
    private Context context;
    public DefaultStorage(Context context) {
        this.context = context.getApplicationContext();
    }
    @Override
    public String read(String spName) {
        return context.getSharedPreferences("default", Context.MODE_PRIVATE).getString(spName, "");
    }

    @Override
    public void save(final String key, final String value) {
        (new Thread(new Runnable() {
            public void run() {
                // Each save runs on its own thread, so a read right after a save may still see the
                // old value. Two quick saves to one key may also land in either order.
                SharedPreferences.Editor editor = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
                editor.putString(key, value);
                editor.commit();
            }
        }, "IPv6DefaultStorage")).start();

    }
}
