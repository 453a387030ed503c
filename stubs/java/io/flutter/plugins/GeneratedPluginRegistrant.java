package io.flutter.plugins;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Stand-in for the registrant the Flutter tool generates from the app's Flutter module: this build
 * has no Flutter module, so there are no plugins to register.
 */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(ShimPluginRegistry registry) {
    }
}
