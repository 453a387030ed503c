/*
 * Front light setting; readPref always yields OFF by parsing OFF's own name.
 */
package com.iqiyi.finance.bankcardscan.camera;

public enum FrontLightMode {
  ON,AUTO,OFF;

  private static FrontLightMode parse(String modeString) {
    return modeString == null ? OFF : valueOf(modeString);
  }

  public static FrontLightMode readPref() {
    return parse(FrontLightMode.OFF.toString());
  }
}
