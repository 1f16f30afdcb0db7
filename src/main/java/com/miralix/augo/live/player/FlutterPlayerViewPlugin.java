/*
 * Registers the live player view factory under PLUGIN_ID in two ways: through the old registrar
 * entry point and through the embedding's onAttachedToEngine. Each factory receives the engine's
 * binary messenger. Detaching from the engine does nothing.
 */
package com.miralix.augo.live.player;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterPlayerViewPlugin implements FlutterPlugin {
    /**
     * This id is the platform view type, and it also starts each view's channel names, so the Dart
     * side must use it unchanged.
     */
    public static final String PLUGIN_ID = "azgo.live.player";

    public static void registerWith(PluginRegistry.Registrar registrar) {
        registrar
                .platformViewRegistry()
                .registerViewFactory(PLUGIN_ID, new FlutterPlayerViewFactory(registrar.messenger()));
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        final BinaryMessenger messenger = binding.getBinaryMessenger();

        binding.getPlatformViewRegistry().registerViewFactory(PLUGIN_ID, new FlutterPlayerViewFactory(messenger));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
