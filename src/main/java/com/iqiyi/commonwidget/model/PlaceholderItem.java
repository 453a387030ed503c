/*
 * Empty type with no fields or methods, so its instances carry no data.
 */
package com.iqiyi.commonwidget.model;

public class PlaceholderItem {
}
