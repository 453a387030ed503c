/*
 * Install screen that reuses the recovery flow. It takes its target from the "_intent" extra
 * instead of the launching intent. It shows the install content setter from ComponentProvider, or
 * the default install layout when none is set.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.dynamic.component.ComponentProvider;
import com.iqiyi.dynamic.component.R;

public class ComponentInstallActivity extends ComponentRecoveryActivity {

    @Override
    protected Intent getTargetIntent() {
        return (Intent) getIntent().getParcelableExtra("_intent");
    }

    @Override
    protected ContentSetter getContentSetter() {
        ContentSetter contentSetter = ComponentProvider.getInstallContentSetter();
        if (contentSetter != null) {
            return contentSetter;
        }

        return new ContentSetter() {
            @Override
            public void setContent(Activity activity) {
                activity.setContentView(R.layout.ui_install_component);
            }
        };
    }
}
