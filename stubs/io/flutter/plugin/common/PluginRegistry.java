package io.flutter.plugin.common;

import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Stand-in for Flutter's v1 PluginRegistry (the host program, which no registry serves): the
 * registrar that the old embedding hands to a plug-in's registerWith.
 */
public interface PluginRegistry {
    interface Registrar {
        PlatformViewRegistry platformViewRegistry();

        BinaryMessenger messenger();
    }
}
