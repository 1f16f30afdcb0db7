/*
 * Registers the pusher platform-view factory under one view type, either through the legacy
 * registrar or when the plugin is attached to an engine. Both paths give the factory the binary
 * messenger.
 */
package com.miralix.augo.live.pusher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/** 推流插件注册类 */
public class FlutterPusherViewPlugin implements FlutterPlugin {
  /**
   * Flutter code must use this view type to create a pusher view.
   */
  public static final String PLUGIN_ID = "azgo.live.camera_push";

  /** 插件注册 */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    registrar
        .platformViewRegistry()
        .registerViewFactory(
            PLUGIN_ID, new FlutterPusherViewFactory(registrar.messenger()));
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {

    final BinaryMessenger messenger = binding.getBinaryMessenger();
    binding
        .getPlatformViewRegistry()
        .registerViewFactory(PLUGIN_ID, new FlutterPusherViewFactory(messenger));
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {}
}
