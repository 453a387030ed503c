package org.velreren.basecore.dbcache;

/**
 * A record kept in a local cache table, known by its id.
 */
public interface BaseData {
    String getID();
}
