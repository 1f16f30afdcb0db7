package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine (the host program, which no registry serves). It gives plug-ins
 * what the engine gives them: the Dart executor's messenger and the platform-view registry.
 * createPlatformView makes a registered view, as the engine does when Dart shows one.
 */
public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();
    private final PlatformViewRegistry platformViewRegistry =
            (viewTypeId, factory) -> viewFactories.putIfAbsent(viewTypeId, factory) == null;
    private final PluginRegistry plugins = plugin -> plugin.onAttachedToEngine(
            new FlutterPlugin.FlutterPluginBinding(dartExecutor, platformViewRegistry));

    public FlutterEngine(Context context) {
        this.context = context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /** Creates the view registered under viewType with Dart's creation args. */
    public PlatformView createPlatformView(String viewType, int viewId, Object args) {
        return viewFactories.get(viewType).create(context, viewId, args);
    }
}
