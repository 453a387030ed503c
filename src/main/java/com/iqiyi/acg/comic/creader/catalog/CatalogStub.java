/*
 * Package-private class whose only method, run, throws a NullPointerException through throw null.
 */
package com.iqiyi.acg.comic.creader.catalog;

class CatalogStub {
    void run() {
        throw null;
    }
}
