/*
 * Screen shown while the component that owns a target activity is made ready. It resolves the
 * target intent's activity class and asks ComponentManager for the component. It then either waits
 * for an install already in progress or queues one on a shared background thread, and on success
 * starts the target and finishes itself. The state passed to onCreate travels inside the target
 * intent instead of being restored here. Errors finish the activity through an ErrorHandler, and
 * subclasses choose the target intent and content through protected hooks.
 */
package com.iqiyi.dynamic.component.installer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.ComponentProvider;
import com.iqiyi.dynamic.component.R;
import com.iqiyi.dynamic.component.bean.ComponentInfo;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;
import com.iqiyi.dynamic.component.exception.ComponentNotFoundException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ComponentRecoveryActivity extends Activity {
    private ComponentManager manager;
    private ComponentInfo componentInfo;
    private String componentName;
    private Intent intent;

    /**
     * The executor is static and single-threaded, so installs from all instances of this activity
     * run one at a time, in submission order, on one named thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("installComponentIoService");
            return thread;
        }
    });

    /**
     * Left empty so the framework restores nothing into this screen; the saved state goes to the
     * target activity instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private interface ErrorHandler {
        void onError();
    }

    /**
     * Default handler for install failures, which logs and then finishes this screen.
     */
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public void onError() {
            Log.e("ComponentRecovery", "");
            ComponentRecoveryActivity.this.finish();
        }
    };

    private String resolveComponentName() {
        // The package manager resolves the intent to the target's class name, or to null when no
        // activity matches.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null ? componentName.getClassName() : null;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring state into this screen.
        super.onCreate(null);
        getContentSetter().setContent(this);
        // getTargetIntent must return a non-null intent, because the result is used straight away.
        intent = getTargetIntent();
        // The saved state is carried in the target intent so that ComponentActivity can restore it
        // in onRestoreInstanceState.
        intent.putExtra("_savedInstanceState", savedInstanceState);

        componentName = resolveComponentName();
        manager = ComponentManager.getInstance();

        try {
            componentInfo = manager.findComponent(componentName);
            loadComponent();
        } catch (ComponentNotFoundException e) {
            e.printStackTrace();
            // Lookup failures go through handleError, which subclasses may override. By default it
            // runs this handler, which logs the class name and finishes the screen.
            handleError(new ErrorHandler() {
                @Override
                public void onError() {
                    Log.e("ComponentRecovery", "" + componentName);
                    ComponentRecoveryActivity.this.finish();
                }
            });
        }
    }

    private void loadComponent() {
        // With no component info, nothing is started and the screen stays open.
        if (componentInfo != null) {
            // The lock covers both the in-progress check and the action that follows it, either
            // registering a listener or queueing the install. Another caller holding the same lock
            // cannot act between the check and the action, and the install itself runs later,
            // outside the lock.
            synchronized (InstallRegistry.LOCK) {
                final String pkgName = componentInfo.getPkgName();
                if (InstallRegistry.isInstalling(pkgName)) {
                    // An install of this package is already running, so this screen waits for its
                    // result instead of starting another one. Both outcomes switch to the UI
                    // thread.
                    InstallRegistry.addListener(pkgName, new InstallRegistry.Listener() {
                        @Override
                        public void onInstalled(ComponentInfo info) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailed(ComponentInfo info, Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    errorHandler.onError();
                                }
                            });
                        }
                    });
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the executor thread. A ComponentInstallException is
                                // reported through errorHandler on the UI thread, and the launch
                                // is skipped.
                                ComponentInstaller.getInstance().install(componentInfo);
                            } catch (ComponentInstallException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorHandler.onError();
                                    }
                                });
                                return;
                            }
                            // Reached only after install returned normally. The target is started
                            // and this screen is finished on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Hook for subclasses. By default the recovery screen relaunches the same intent that opened
     * it.
     */
    protected Intent getTargetIntent() {
        return getIntent();
    }

    protected ContentSetter getContentSetter() {
        // A setter from ComponentProvider takes priority; otherwise the default recovery layout is
        // shown.
        ContentSetter contentSetter = ComponentProvider.getRecoveryContentSetter();
        if (contentSetter != null) {
            return contentSetter;
        }
        return new ContentSetter() {
            @Override
            public void setContent(@NonNull Activity activity) {
                activity.setContentView(R.layout.ui_recovery_component);
            }
        };
    }

    /**
     * Overridable hook; by default it just runs the given handler.
     */
    protected void handleError(ErrorHandler errorHandler) {
        errorHandler.onError();
    }

}
