// Stand-in for the wallet's H5 mini-app container (the wallet SDK is not served): the page can't
// be opened here, so open() does nothing and reports that through its result.
package com.sylara.dxmpay.miniapp;

import android.content.Context;

public class DXMMiniApp {

    public static boolean open(Context context, String token, int flags) {
        return false;
    }
}
