/*
 * Base activity for classes loaded from a dynamic component. Before the activity gets its context,
 * it looks up the LoadedComponent that owns its class loader and wraps the base context with it.
 * In onCreate it then applies that component's extras class loader, theme and label. Every
 * startActivity and startActivityForResult overload passes its intent through redirectIntent
 * first.
 */
package com.iqiyi.dynamic.component.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.IntentRedirector;

public abstract class ComponentActivity extends Activity {

    private LoadedComponent loadedComponent;

    private void applyExtrasClassLoader() {
        getIntent().setExtrasClassLoader(loadedComponent.getClassLoader());
    }

    @Override
    protected void attachBaseContext(Context base) {
        ClassLoader classLoader = ComponentActivity.class.getClassLoader();
        // The lookup key is the class loader that loaded this class, so a subclass must come from
        // a component that ComponentManager has registered. Otherwise the activity fails here with
        // a NullPointerException.
        loadedComponent = ComponentManager.getInstance().getLoadedComponent(classLoader);
        if (loadedComponent == null) {
            throw new NullPointerException("loadedComponent is null");
        }
        super.attachBaseContext(loadedComponent.createContext(base));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that extras holding classes from the component can be
        // unparcelled with the component's class loader.
        applyExtrasClassLoader();
        super.onCreate(savedInstanceState);
        setTheme(loadedComponent.getThemeResId(this));
        int title = loadedComponent.getLabelResId(this);
        // A label id of 0 means none, so the default title is kept.
        if (title != 0) {
            setTitle(title);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Falls back to the state that ComponentRecoveryActivity stores in the intent under
        // "_savedInstanceState" when it relaunches this activity.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("_savedInstanceState");
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(redirectIntent(intent));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(redirectIntent(intent), requestCode);
    }

    /**
     * Protected so that subclasses can change how outgoing intents are rewritten.
     */
    protected Intent redirectIntent(Intent intent) {
        return IntentRedirector.redirect(this, intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(redirectIntent(intent), options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(redirectIntent(intent), requestCode, options);
    }
}
