package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter SDK's registry of old-style plugins on an engine (the embedding is not
 * served on Maven Central): it only holds the engine; no plugin runs here.
 */
public class ShimPluginRegistry {
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }
}
