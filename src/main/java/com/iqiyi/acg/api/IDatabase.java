/*
 * Abstract Room database base that also carries the DatabaseContract marker.
 */
package com.iqiyi.acg.api;

import android.arch.persistence.room.RoomDatabase;

public abstract class IDatabase extends RoomDatabase implements DatabaseContract {
}
