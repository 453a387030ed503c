/*
 * An empty key type built from a current comic id, holding no fields.
 */
package com.iqiyi.acg.comic.cdetail;

public class ComicDetailKey {

    public ComicDetailKey(String currentCid) {

    }
}
