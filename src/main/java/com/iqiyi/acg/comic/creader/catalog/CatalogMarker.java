/*
 * Empty marker interface for catalog types; it declares no methods.
 */
package com.iqiyi.acg.comic.creader.catalog;

public interface CatalogMarker {}
