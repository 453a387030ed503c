/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdPlaceholder {
}
