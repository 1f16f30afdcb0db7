package io.flutter.embedding.engine.plugins;

/**
 * Stand-in for the Flutter engine's plug-in registry (the host program, which no registry serves):
 * add attaches a plug-in to the engine.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
