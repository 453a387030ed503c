package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter SDK's host fragment (the Flutter embedding is not served on Maven
 * Central and its native engine can't run here): it takes the engine the subclass provides (or
 * makes its own) when attached, shows an empty surface where the Flutter view would draw, and
 * destroys an engine it made itself. The activity forwards back presses, new intents, memory
 * trims and the user-leave hint to it.
 */
public class FlutterFragment extends Fragment {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = provideFlutterEngine(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            ownsEngine = true;
        }
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (ownsEngine && flutterEngine != null) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onTrimMemory(int level) {
    }

    public void onUserLeaveHint() {
    }
}
