package io.flutter.embedding.engine;

import android.content.Context;

/**
 * Stand-in for the Flutter engine (the Flutter SDK's embedding is not served on Maven Central and
 * its native engine can't run here): an engine that runs no Dart code.
 */
public class FlutterEngine {
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public void destroy() {
        destroyed = true;
    }
}
