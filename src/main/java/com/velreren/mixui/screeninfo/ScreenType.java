/*
 * Sorts a width into three classes: below 533 gives NORMAL, 533 through 850 gives LARGE, and
 * anything wider gives LARGE_X.
 */
package com.velreren.mixui.screeninfo;

public enum ScreenType {
  NORMAL, LARGE, LARGE_X;

  public static ScreenType obtain(int width) {
    if (width < 533) {
      return NORMAL;
    } else if (width <= 850) {
      return LARGE;
    } else {
      return LARGE_X;
    }
  }
}
