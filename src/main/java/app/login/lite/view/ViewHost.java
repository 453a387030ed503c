/*
 * Lets a verify-phone view attach itself, start activities for results and dismiss itself.
 */
package app.login.lite.view;

import android.content.Intent;
import android.view.View;

public interface ViewHost {
    View attachView(View container);

    void startForResult(Intent intent, int requestCode);

    void dismiss();

    int getLayoutResId();
}
