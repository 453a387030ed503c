/*
 * An empty class with no fields or methods.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.stubAux;

public class StubAux {
}
